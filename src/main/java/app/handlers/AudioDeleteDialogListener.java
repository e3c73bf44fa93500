/*
 * Handles a pick in an action list for an audio file: position 0 starts deleting that file through
 * AudioPlayerActivity.deleteContent, and every other position does nothing.
 */
package app.handlers;

import org.elvinex.activities.AudioPlayerActivity;
import org.elvinex.models.Content;

import app.dialog.ActionItem;
import app.dialog.ItemClickCallback;

public class AudioDeleteDialogListener implements ItemClickCallback {
    public final AudioPlayerActivity activity;
    public final Content content;

    public AudioDeleteDialogListener(AudioPlayerActivity activity, Content content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onItemClick(ActionItem item, int pos) {
        // Only the first item acts; case 0 then falls through to the return.
        switch (pos) {
            case 0:
                AudioPlayerActivity.deleteContent(activity, content);
            default:
                return;
        }
    }
}
