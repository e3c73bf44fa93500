package app.handlers;

import org.elvinex.activities.VideoPlayerActivity;
import org.elvinex.models.Content;

import app.dialog.ActionItem;
import app.dialog.ItemClickCallback;

public class DeleteContentListener implements ItemClickCallback {

    public final Content content;
    public final VideoPlayerActivity activity;

    public DeleteContentListener(VideoPlayerActivity activity, Content content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        switch (position) {
            case 0: VideoPlayerActivity.deleteContent(activity, content); break;
        }
    }
}
