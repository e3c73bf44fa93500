/*
 * Reacts to an action sheet built for a MoveCopyFragment item: only position 0 does anything,
 * passing the owner and captured content to MoveCopyFragment.deleteRemote, and other positions are
 * ignored.
 */
package app.myfiles;

import org.elvinex.models.Content;

import app.dialog.ItemClickCallback;
import app.dialog.ActionItem;

public class MoveClickListener implements ItemClickCallback {
    public final MoveCopyFragment owner;
    public final Content content;


    public MoveClickListener(MoveCopyFragment owner, Content content) {
        this.owner = owner;
        this.content = content;
    }

    @Override
    public void onItemClick(ActionItem item, int position)
    {
        switch (position)
        {
            case 0:
                MoveCopyFragment.deleteRemote(this.owner, this.content);
                break;
        }
    }
}
