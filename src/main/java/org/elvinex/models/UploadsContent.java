package org.elvinex.models;

import app.state.DownloadFlags;

/**
 * One row of the UploadsContent table: a local file queued for upload to contentPath on
 * machineName. url is the primary key.
 */
public class UploadsContent {
    public String url;
    public String tag;
    public String filePath;
    public String fileName;
    public String contentPath;
    public String ext;
    public String file;
    public int requestId;
    public boolean isUploadComplete;
    public boolean isError;
    public boolean isCancelled;
    public String errorMsg;
    /** Pending until the upload service starts the file; rows are stored with it. */
    public String status = DownloadFlags.PENDING;
    public String time;
    public int progress;
    public long totalSize;
    public long percentage;
    public String machineName;

    public UploadsContent() {
    }
}
