/*
 * Item-click handler for a choice list: position 0 calls MediaPlayerFragment.deleteContent for the
 * stored content, and any other position does nothing.
 */
package app.player;

import org.elvinex.models.Content;

import app.dialog.ActionItem;
import app.dialog.ItemClickCallback;

public class DeleteConfirmListener implements ItemClickCallback {
    public final MediaPlayerFragment owner;
    public final Content content;

    public DeleteConfirmListener(MediaPlayerFragment owner, Content content) {
        this.owner = owner;
        this.content = content;
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        // Only the position is read; the ActionItem argument is ignored.
        switch (position) {
            case 0: {
                MediaPlayerFragment.deleteContent(owner, content);
                break;
            }
        }
    }
}
