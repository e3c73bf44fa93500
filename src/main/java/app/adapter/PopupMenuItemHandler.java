/*
 * Acts on a clicked overflow menu entry. The delete entry either opens the delete confirmation
 * dialog or cancels the item's transfer by token, and the details entry shows a dialog with the
 * details looked up for that token.
 */
package app.adapter;

import android.app.Activity;
import android.view.MenuItem;

import com.amir.downloadmanager.models.FileItem;
import com.idrive.elvinex.R;

import lib.transfer.manager.callback.ActionCallback;
import com.amir.downloadmanager.request.UploadRequest;

import androidx.appcompat.widget.PopupMenu;

import app.upload.UploadConstants;

public class PopupMenuItemHandler implements PopupMenu.OnMenuItemClickListener{


    public final Activity activity;
    public final UploadRequest actionHandler;
    public final ActionCallback callback;
    public final FileItem item;


    public PopupMenuItemHandler(ItemAdapter itemAdapter, Activity activity, FileItem item, ActionCallback callback, UploadRequest actionHandler) {
        this.activity = activity;
        this.item = item;
        this.callback = callback;
        this.actionHandler = actionHandler;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.popUpDelete:
                // The choice rests on the title OverflowMenuClickListener set; the match ignores
                // case, so any title but remove, such as Cancel, cancels the transfer.
                if (menuItem.getTitle().toString().equalsIgnoreCase("remove")){
                    UploadConstants.showDeleteDialog(this.activity, this.item, this.callback);
                }else{
                    actionHandler.cancel(this.item.getToken());
                }
                break;

            case R.id.popUpDetails:
                UploadConstants.showDetailsDialog(this.activity, UploadRequest.getDetails(this.activity, this.item.getToken()));
                break;
        }
        // True for every id, handled or not, so the click always counts as consumed.
        return true;
    }
}
