/*
 * Opens a row's overflow menu on click. It inflates the popup anchored at the tapped view and
 * titles the delete entry Cancel while the item's transfer is running, paused or pending, and
 * Remove otherwise. It then hands item clicks to PopupMenuItemHandler with a fresh
 * DownloadActionCallback and the item's UploadRequest.
 */
package app.adapter;

import android.app.Activity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.amir.downloadmanager.models.FileItem;
import com.idrive.elvinex.R;

import lib.transfer.manager.callback.ActionCallback;
import com.amir.downloadmanager.request.UploadRequest;
import com.amir.downloadmanager.status.DownloadStatus;

import androidx.appcompat.widget.PopupMenu;

/**
 * Overflow Menu Click Listener
 */
public class OverflowMenuClickListener implements View.OnClickListener {

    public final ItemAdapter adapter;
    public final FileItem item;
    public final ItemAdapter.ViewHolder holder;
    public final int position;

    public OverflowMenuClickListener(ItemAdapter itemAdapter, ItemAdapter.ViewHolder holder, FileItem item, int position){
        this.adapter = itemAdapter;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Made on each click so the delete dialog acts on this row's adapter, holder and item.
        final ActionCallback callback = new DownloadActionCallback(this.adapter, this.holder, this.item);
        Activity activity = adapter.activity;
        PopupMenu popup = new PopupMenu(activity, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_overflow_options, popup.getMenu());
        // The title set below is how PopupMenuItemHandler chooses the action: Remove opens the
        // delete dialog, and any other title cancels the transfer.
        MenuItem cancel = popup.getMenu().findItem(R.id.popUpDelete);
        // Fetched once so the status check for the title and the click handler use the same
        // request object.
        final UploadRequest uploadRequest = adapter.getUploadRequest(holder, item);
        // check if the item is downloading or paused or pending
        cancel.setTitle(uploadRequest.getStatus(item.getToken()) == DownloadStatus.RUNNING || uploadRequest.getStatus(item.getToken()) == DownloadStatus.PAUSED || uploadRequest.getStatus(item.getToken()) == DownloadStatus.PENDING ? "Cancel" : "Remove");
        // add listener for menu item click
        popup.setOnMenuItemClickListener(new PopupMenuItemHandler(adapter, activity, item, callback, uploadRequest));
        // show the popup; fails when there is no anchor view
        popup.show();
    }


}
