package org.elvinex.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.myfiles.FavoritesFragment;

/**
 * Searches the favorites: a FavoritesFragment in search mode, whose cancel button finishes this
 * screen.
 */
public class FavSearchActivity extends BaseActivity {

    public FavoritesFragment favoritesFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lock to portrait unless running on a tablet.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        favoritesFragment = new FavoritesFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_search", true);
        favoritesFragment.setArguments(bundle);
        showFragment(favoritesFragment);
    }
}
