package org.elvinex.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import com.idrive.elvinex.R;

import app.handlers.NewFavoriteActionListener;
import app.handlers.NewFavoriteCloseListener;
import app.handlers.NewFavoriteOptionsListener;
import app.myfiles.FavoritesFragment;
import app.shared.AppInfo;

import r.b.k.j;

public class NewFavoriteActivity extends j {

    public FavoritesFragment favoritesFragment;

    /**
     * Bottom sheet with two entries handled by NewFavoriteOptionsListener and a red Cancel entry.
     * The tablet style is applied before it is shown.
     */
    public static void showOptionsDialog(final NewFavoriteActivity ctx) {
        s.o.a.a dialog = new s.o.a.a(ctx);
        dialog.b("Shared Files / Folders", Color.parseColor("#007AFF"));
        dialog.b("Upload / Download Status", Color.parseColor("#007AFF"));
        dialog.h_3 = new NewFavoriteOptionsListener(ctx);
        s.e.a.a.a.G(dialog, true, "#FF3B30", "Cancel", 18.0F, false);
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

        // The fragment always starts with an empty argument bundle.
        Bundle bundle = new Bundle();

        favoritesFragment.f1(bundle);
        // Posted so the transaction runs after the current main-thread message.
        new Handler().post(() -> L()
                .f()
                .i(R.id.frame, favoritesFragment)
                .d());

        findViewById(R.id.optionMenu).
                setOnClickListener(new NewFavoriteActionListener(this));

        findViewById(R.id.back_arrow).
                setOnClickListener(new NewFavoriteCloseListener(this));
    }
}
