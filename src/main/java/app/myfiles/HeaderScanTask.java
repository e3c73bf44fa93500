/*
 * Walks up to 20 entries of the owner's selectedItems, starting at processIndex. It hands each
 * non-header entry to deleteNextItem and stores header entries in headerContent. The index
 * advances through MainFragment.nextProcessIndex after every entry except the twentieth.
 */
package app.myfiles;

import org.elvinex.models.Content;

public class HeaderScanTask implements Runnable {

    public final MainFragment owner;

    public HeaderScanTask(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        for (int i = 0; i < 20; i++) {
            Content item = owner.adapter.selectedItems.get(owner.processIndex);

            if (!item.isHeader) {
                owner.deleteNextItem();
            } else {
                if (owner.headerContent != null) {
                    // drop the previously remembered header before keeping this one
                    owner.adapter.selectedItems.remove(owner.headerContent);
                }

                owner.headerContent = item;
            }

            if (i != 19) {
                MainFragment.nextProcessIndex(owner);
            }
        }
    }
}
