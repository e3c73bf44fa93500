package app.handlers;

import org.elvinex.activities.VideoPlayerActivity;
import org.elvinex.models.Content;

import app.dialog.d;
import app.dialog.j;

public class DeleteContentListener implements d {

    public final Content content;
    public final VideoPlayerActivity activity;

    public DeleteContentListener(VideoPlayerActivity activity, Content content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void a(j item, int position) {
        switch (position) {
            case 0: VideoPlayerActivity.deleteContent(activity, content); break;
        }
    }
}
