/*
 * Maps picks in NewFavoriteActivity's options list to screens: position 0 starts
 * SharedScreenActivity and position 1 starts UploadDownloadActivity, each opened on top of the
 * current activity without finishing it.
 */
package app.handlers;

import android.content.Intent;

import org.elvinex.activities.NewFavoriteActivity;
import org.elvinex.activities.SharedScreenActivity;
import org.elvinex.activities.UploadDownloadActivity;

import app.dialog.ActionItem;
import app.dialog.ItemClickCallback;

public class NewFavoriteOptionsListener implements ItemClickCallback {
    public final NewFavoriteActivity activity;

    public NewFavoriteOptionsListener(NewFavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ActionItem item, int pos) {
        // Positions other than 0 and 1 match no case and do nothing.
        switch (pos) {
            case 0:
                activity.startActivity(new Intent(activity, SharedScreenActivity.class));
                break;
            case 1:
                activity.startActivity(new Intent(activity, UploadDownloadActivity.class));
                break;
        }
    }
}
