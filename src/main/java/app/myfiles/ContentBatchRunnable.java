/*
 * Works through up to twenty entries of the owner's adapter list in one run, starting at
 * owner.processIndex. An entry that is not a header calls owner.refreshList(). A header takes the
 * place of the previously remembered header, and that earlier header is removed from the list.
 */
package app.myfiles;

import org.elvinex.models.Content;

public class ContentBatchRunnable implements Runnable {

    public final FileTypeFragment owner;

    public ContentBatchRunnable(FileTypeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        for (int i = 0; i < 20; ++i) {
            Content file = owner.adapter.items.get(owner.processIndex);
            if (!file.isHeader) {
                owner.refreshList();
            } else {
                if (owner.lastHeader != null) {
                    // processIndex is decremented only when remove reports that the item was
                    // there, so a header that is already gone leaves the index as it is.
                    if (owner.adapter.items.remove(owner.lastHeader)) {
                        owner.processIndex--;
                    }
                }

                owner.lastHeader = file;
            }
            // The index advances after each of the first nineteen entries but not after the
            // twentieth.
            if (i != 19)
                FileTypeFragment.nextIndex(owner);
        }
    }
}
