/*
 * Routes taps in the dashboard's action menu by position: 0 opens NewFavoriteActivity, 1 opens
 * SharedScreenActivity and 2 opens UploadDownloadActivity.
 */
package app.handlers;

import android.content.Intent;

import org.elvinex.activities.DashboardActivity;
import org.elvinex.activities.NewFavoriteActivity;
import org.elvinex.activities.SharedScreenActivity;
import org.elvinex.activities.UploadDownloadActivity;

import app.dialog.ActionItem;
import app.dialog.ItemClickCallback;

public class DashboardMenuListener implements ItemClickCallback {

    private final DashboardActivity activity;

    public DashboardMenuListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        // Only the position is used, not the ActionItem, so the menu's item order must match these
        // cases; any other position does nothing.
        switch (position) {
            case 0:
                activity.startActivity(new Intent(activity, NewFavoriteActivity.class));
                break;
            case 1:
                activity.startActivity(new Intent(activity, SharedScreenActivity.class));
                break;
            case 2:
                activity.startActivity(new Intent(activity, UploadDownloadActivity.class));
                break;
        }
    }
}
