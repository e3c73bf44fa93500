/*
 * Builds an action sheet with one "Unshare all" item and a red Cancel button, passes it through
 * AppInfo.applyTabletDialogStyle and shows it. Picks go to SharedUnshareDialogListener.
 */
package app.handlers;

import android.graphics.Color;
import android.view.View;

import app.adapter.SharedContentAdapter;
import app.dialog.ActionSheetDialog;
import app.util.StringUtils;
import app.shared.AppInfo;

import org.elvinex.activities.SharedScreenActivity;

public class SharedUnshareClickListener implements View.OnClickListener {
    public final SharedScreenActivity activity;

    public SharedUnshareClickListener(SharedScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SharedScreenActivity activity1 = activity;
        SharedContentAdapter adapter = activity1.adapter;
        // Blue when the adapter exists and has rows, grey otherwise; the item is added either way.
        String colorCode = ((adapter != null) && (adapter.getItemCount() > 0)) ? "#007AFF" : "#CCCCCC";
        ActionSheetDialog dialog = new ActionSheetDialog(activity1);
        dialog.addSheetItem("Unshare all", Color.parseColor(colorCode));
        dialog.itemClickCallback = new SharedUnshareDialogListener(activity1);
        StringUtils.setCancelButton(dialog, true, "#FF3B30", "Cancel", 18f, false);
        AppInfo.applyTabletDialogStyle(activity1, dialog);
        dialog.show();
    }
}
