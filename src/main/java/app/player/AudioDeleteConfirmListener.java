/*
 * Item-click handler for a choice list: position 0 calls AudioPlayerFragment.deleteFile for the
 * stored content, and any other position does nothing.
 */
package app.player;

import org.elvinex.models.Content;

import app.dialog.ActionItem;
import app.dialog.ItemClickCallback;

public class AudioDeleteConfirmListener implements ItemClickCallback {
    public final AudioPlayerFragment owner;
    public final Content content;

    public AudioDeleteConfirmListener(AudioPlayerFragment owner, Content content) {
        this.owner = owner;
        this.content = content;
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        // The clicked ActionItem is not read; only its position decides.
        switch (position) {
            case 0: {
                AudioPlayerFragment.deleteFile(owner, content);
                break;
            }
        }
    }
}
