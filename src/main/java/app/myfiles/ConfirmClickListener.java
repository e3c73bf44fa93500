/*
 * Handles a click in a content item's action sheet, where only position 0 does anything: outside
 * selection mode it deletes the captured content through MainFragment.deleteContent. In selection
 * mode it clears the owner's successShown flag and calls deleteNextItem instead.
 */
package app.myfiles;

import org.elvinex.models.Content;

import app.dialog.ItemClickCallback;
import app.dialog.ActionItem;

public class ConfirmClickListener implements ItemClickCallback {
    public final MainFragment owner;
    public final Content content;

    public ConfirmClickListener(MainFragment owner, Content content) {
        this.owner = owner;
        this.content = content;
    }
    @Override
    public void onItemClick(ActionItem item, int position) {
        switch (position)
        {
            case 0:
                if (!owner.adapter.selectionMode)
                {
                    MainFragment.deleteContent(this.owner, this.content);
                }
                else
                {
                    this.owner.successShown = false;
                    this.owner.deleteNextItem();
                }
                break;
        }
    }
}
