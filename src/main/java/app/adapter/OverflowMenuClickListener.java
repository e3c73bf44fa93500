package app.adapter;

import android.app.Activity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.amir.downloadmanager.models.FileItem;
import com.idrive.elvinex.R;

import lib.transfer.manager.callback.ActionCallback;
import lib.transfer.manager.request.UploadRequest;
import lib.transfer.manager.status.TransferStatus;

import r.b.o.f;
import r.b.p.n0;

/**
 * Overflow Menu Click Listener
 */
public class OverflowMenuClickListener implements View.OnClickListener {

    /**
     * Fixed when the listener is created; the menu acts on this item and holder even if the row is
     * later reused.
     */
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
        // One callback per click, tied to this row's adapter, holder and item.
        final ActionCallback callback = new DownloadActionCallback(this.adapter, this.holder, this.item);
        Activity activity = adapter.activity;
        n0 popup = new n0(activity, view);
        MenuInflater inflater = new f(popup.a_5);
        inflater.inflate(R.menu.popup_overflow_options, popup.b);
        MenuItem cancel = popup.b.findItem(R.id.popUpDelete);
        // Looked up on every click so the title follows the current transfer state. Running,
        // paused and pending items get "Cancel", all others "Remove"; PopupMenuItemHandler
        // branches on that exact text.
        final UploadRequest uploadRequest = adapter.getUploadRequest(holder, item);
        // check if the item is downloading or paused or pending
        cancel.setTitle(uploadRequest.getStatus(item.getToken()) == TransferStatus.RUNNING || uploadRequest.getStatus(item.getToken()) == TransferStatus.PAUSED || uploadRequest.getStatus(item.getToken()) == TransferStatus.PENDING ? "Cancel" : "Remove");
        // add listener for menu item click
        popup.d = new PopupMenuItemHandler(adapter, activity, item, callback, uploadRequest);
        // show the popup; fails when there is no anchor view
        if (!popup.c.f()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }


}
