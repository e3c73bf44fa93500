/*
 * Routes a tap in the audio item's action list. Position 0 starts deleting the content through
 * SingleAudioPlayerActivity.deleteContent, and every other position is ignored. The activity and
 * content are fixed at construction.
 */
package app.handlers;

import org.elvinex.activities.SingleAudioPlayerActivity;
import org.elvinex.models.Content;

import app.dialog.ActionItem;
import app.dialog.ItemClickCallback;

public class AudioOptionClickListener implements ItemClickCallback {

    public final SingleAudioPlayerActivity activity;
    public final Content content;

    @Override
    public void onItemClick(ActionItem actionItem, int position) {
        // Position is the item's index in the shown list, so reordering the items would change
        // which one triggers the delete.
        switch (position) {
            case 0:
                SingleAudioPlayerActivity.deleteContent(activity, content);
                break;
            default:
                break;
        }
    }

    public AudioOptionClickListener(SingleAudioPlayerActivity activity, Content content) {
        this.activity = activity;
        this.content = content;
    }
}
