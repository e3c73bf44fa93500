/*
 * Shows a new DownloadFragment2 through the inherited showFragment after setting the download
 * layout, locking phones to portrait. A back press finishes the activity outright.
 */
package org.elvinex.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.myfiles.DownloadFragment2;

public class DownloadActivity extends BaseActivity {

    public DownloadFragment2 downloadFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lock to portrait unless running on a tablet.
        if (!getResources().getBoolean(R.bool.isTablet))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        downloadFragment = new DownloadFragment2();
        setTitle("");
        showFragment(downloadFragment);
    }

    // Close activity when back button pressed
    @Override
    public void onBackPressed() {
        // No fragment back stack is consulted, so any back press closes the screen.
        finish();
    }
}
