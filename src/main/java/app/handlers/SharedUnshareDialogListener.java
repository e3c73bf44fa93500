package app.handlers;

import androidx.appcompat.app.AlertController;

import com.idrive.elvinex.R;

import app.adapter.SharedContentAdapter;

import org.elvinex.activities.SharedScreenActivity;

import app.dialog.d;
import app.dialog.j;

/**
 * Opens a Yes/No confirmation for unsharing everything when option 0 is chosen and the list has
 * items.
 */
public class SharedUnshareDialogListener implements d {
    public final SharedScreenActivity activity;

    public SharedUnshareDialogListener(SharedScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(j item, int which) {
        if (which == 0) {
            SharedContentAdapter adapter = activity.adapter;
            // A null or empty adapter makes option 0 do nothing, matching the grey option in
            // SharedUnshareClickListener.
            if ((adapter != null) && (adapter.getItemCount() > 0)) {
                SharedScreenActivity activity1 = activity;
                r.b.k.i.a builder = new r.b.k.i.a(activity1, R.style.MyAlertDialogStyle);
                AlertController.b titleParams = builder.a;
                titleParams.f = "Unshare All Files / Folders";
                titleParams.h = "Once you unshare, all the files / folders will no longer be accessible by the recipients. Do you wish to proceed?";
                SharedUnshareConfirmListener confirmListener = new SharedUnshareConfirmListener(activity1);
                AlertController.b positiveParams = builder.a;
                // "Yes" calls SharedUnshareConfirmListener; "No" uses SharedDialogNoOpListener,
                // whose click body is empty.
                positiveParams.i = "Yes";
                positiveParams.j = confirmListener;
                SharedDialogNoOpListener noOpListener = new SharedDialogNoOpListener(activity1);
                AlertController.b negativeParams = builder.a;
                negativeParams.k = "No";
                negativeParams.l = noOpListener;
                builder.a().show();
            }
        }
    }
}
