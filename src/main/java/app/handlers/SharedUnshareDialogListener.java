/*
 * Handles a pick in the "Unshare all" action sheet. For position 0, and only when the adapter
 * exists and has rows, it shows a confirmation AlertDialog. Its Yes button goes to
 * SharedUnshareConfirmListener and its No button to SharedDialogNoOpListener.
 */
package app.handlers;

import androidx.appcompat.app.AlertDialog;

import com.idrive.elvinex.R;

import app.adapter.SharedContentAdapter;

import org.elvinex.activities.SharedScreenActivity;

import app.dialog.ActionItem;
import app.dialog.ItemClickCallback;

public class SharedUnshareDialogListener implements ItemClickCallback {
    public final SharedScreenActivity activity;

    public SharedUnshareDialogListener(SharedScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ActionItem item, int which) {
        // Position 0 is the single "Unshare all" item that SharedUnshareClickListener adds.
        if (which == 0) {
            SharedContentAdapter adapter = activity.adapter;
            // This repeats the sheet's colour check, so the grey item does nothing when the list
            // is empty or absent.
            if ((adapter != null) && (adapter.getItemCount() > 0)) {
                SharedScreenActivity activity1 = activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity1, R.style.MyAlertDialogStyle);
                builder.setTitle("Unshare All Files / Folders");
                builder.setMessage("Once you unshare, all the files / folders will no longer be accessible by the recipients. Do you wish to proceed?");
                SharedUnshareConfirmListener confirmListener = new SharedUnshareConfirmListener(activity1);
                builder.setPositiveButton("Yes", confirmListener);
                SharedDialogNoOpListener noOpListener = new SharedDialogNoOpListener(activity1);
                builder.setNegativeButton("No", noOpListener);
                builder.create().show();
            }
        }
    }
}
