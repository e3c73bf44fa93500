package app.core.media;

import java.util.ArrayList;

import org.elvinex.models.Content;

import app.state.DownloadFlags;

/**
 * The video playlist, as DownloadFlags.videoPlaylist.
 */
public class ContentRegistry {
    public static final ArrayList<Content> contents = DownloadFlags.videoPlaylist;
}
