package app.myfiles;

import org.elvinex.models.Content;

import app.dialog.d;
import app.dialog.j;

/**
 * Confirm handler for a delete. Outside selection mode it deletes the single item; in selection
 * mode it runs the batch.
 */
public class ConfirmClickListener implements d {
    public final MainFragment owner;
    public final Content content;

    public ConfirmClickListener(MainFragment owner, Content content) {
        this.owner = owner;
        this.content = content;
    }
    @Override
    public void a(j item, int position) {
        switch (position)
        {
            case 0:
                if (!owner.adapter.selectionMode)
                {
                    MainFragment.deleteContent(this.owner, this.content);
                }
                else
                {
                    // successShown is reset so that the batch can show its result message again.
                    this.owner.successShown = false;
                    this.owner.deleteNextItem();
                }
                break;
        }
    }
}
