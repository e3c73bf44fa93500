/*
 * Bundles the adapter, row view holder and file item into an ActionCallback, which the overflow
 * menu hands to its item handler for the delete dialog.
 */
package app.adapter;

import com.amir.downloadmanager.models.FileItem;

import lib.transfer.manager.callback.ActionCallback;

public class DownloadActionCallback implements ActionCallback {



    public final FileItem item;
    public final ItemAdapter.ViewHolder holder;
    public final ItemAdapter itemAdapter;

    public DownloadActionCallback(ItemAdapter adapter, ItemAdapter.ViewHolder holder, FileItem item) {
        this.itemAdapter = adapter;
        this.holder = holder;
        this.item = item;
    }

}
