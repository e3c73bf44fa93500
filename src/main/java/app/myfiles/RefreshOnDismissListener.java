/*
 * On the first dialog item, resets the owner's process index and success flag, then starts
 * deleting the adapter's selected items. A selection of 20 or more starts through a HeaderScanTask
 * posted 100 ms later. A smaller one calls deleteNextItem at once, and a null list does nothing.
 */
package app.myfiles;

import android.os.Handler;

import java.util.List;

import org.elvinex.models.Content;

import app.dialog.ActionItem;
import app.dialog.ItemClickCallback;

public class RefreshOnDismissListener implements ItemClickCallback {
    public final MainFragment owner;

    public RefreshOnDismissListener(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        if (position == 0) {
            this.owner.processIndex = 0;
            this.owner.successShown = false;
            List<Content> contentList = this.owner.adapter.selectedItems;
            if (contentList != null) {
                if (contentList.size() >= 20) {
                    new Handler().postDelayed(new HeaderScanTask(this.owner), 100);
                } else {
                    this.owner.deleteNextItem();
                }
            }
        }
    }
}
