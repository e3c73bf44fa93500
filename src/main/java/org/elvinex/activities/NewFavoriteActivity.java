/*
 * Favorites screen that hosts FavoritesFragment with an empty argument bundle and commits the
 * fragment through a posted Handler task. The options button and back arrow are wired to
 * NewFavoriteActionListener and NewFavoriteCloseListener. showOptionsDialog builds an action sheet
 * with two items, whose clicks are handled by NewFavoriteOptionsListener, and a red Cancel entry,
 * with tablet styling applied through AppInfo.
 */
package org.elvinex.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import com.idrive.elvinex.R;

import app.dialog.ActionSheetDialog;
import app.handlers.NewFavoriteActionListener;
import app.handlers.NewFavoriteCloseListener;
import app.handlers.NewFavoriteOptionsListener;
import app.myfiles.FavoritesFragment;
import app.shared.AppInfo;

import androidx.appcompat.app.AppCompatActivity;

public class NewFavoriteActivity extends AppCompatActivity {

    public FavoritesFragment favoritesFragment;

    /**
     * Items are added in this order, Shared Files / Folders first. Clicks go to a
     * NewFavoriteOptionsListener bound to the same activity.
     */
    public static void showOptionsDialog(final NewFavoriteActivity ctx) {
        ActionSheetDialog dialog = new ActionSheetDialog(ctx);
        dialog.addSheetItem("Shared Files / Folders", Color.parseColor("#007AFF"));
        dialog.addSheetItem("Upload / Download Status", Color.parseColor("#007AFF"));
        dialog.setItemClickListener(new NewFavoriteOptionsListener(ctx));
        dialog.setCanceledOnTouchOutside(true);
        // The Cancel entry is tinted red at size 18.
        dialog.setCancelText("Cancel", Color.parseColor("#FF3B30"), 18.0F, false);
        // Tablet styling is applied before show so the sheet first appears already styled.
        AppInfo.applyTabletDialogStyle(ctx, dialog);
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // enforce portrait orientation on phones
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites_new);

        favoritesFragment = new FavoritesFragment();

        // Passing an empty bundle makes getArguments in the fragment return this bundle instead of
        // null.
        Bundle bundle = new Bundle();

        favoritesFragment.setArguments(bundle);
        // Posted to the main looper, so the replace commits after onCreate returns.
        new Handler().post(() -> getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame, favoritesFragment)
                .commit());

        findViewById(R.id.optionMenu).
                setOnClickListener(new NewFavoriteActionListener(this));

        findViewById(R.id.back_arrow).
                setOnClickListener(new NewFavoriteCloseListener(this));
    }
}
