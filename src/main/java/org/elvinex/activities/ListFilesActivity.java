package org.elvinex.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.myfiles.MainFragment;

/**
 * Shows one remote folder's list. The folder comes in the "key_data" bundle (KEY_NAME, or IS_QA
 * with QA_PAHT for a quick-access folder, KEY_SHORTCUT for a favorite), which is handed to the
 * list fragment as its arguments. The fragment sets the result its caller waits for.
 */
public class ListFilesActivity extends BaseActivity {

    public MainFragment listFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lock to portrait unless running on a tablet.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        listFragment = new MainFragment();
        listFragment.setArguments(getIntent().getBundleExtra("key_data"));
        showFragment(listFragment);
    }

    @Override
    public void onBackPressed() {
        // The fragment walks back up its folder stack and finishes the screen at the top.
        listFragment.navigateUp();
    }
}
