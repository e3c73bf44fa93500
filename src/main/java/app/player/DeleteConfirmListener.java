package app.player;

import org.elvinex.models.Content;

import app.dialog.d;
import app.dialog.j;

public class DeleteConfirmListener implements d {
    public final MediaPlayerFragment owner;
    public final Content content;

    public DeleteConfirmListener(MediaPlayerFragment owner, Content content) {
        this.owner = owner;
        this.content = content;
    }

    @Override
    public void a(j item, int position) {
        // Only the item at position 0 starts the delete. Every other position is ignored.
        switch (position) {
            case 0: {
                MediaPlayerFragment.startDelete(owner, content);
                break;
            }
        }
    }
}
