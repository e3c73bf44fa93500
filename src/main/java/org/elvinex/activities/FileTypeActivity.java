package org.elvinex.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.myfiles.FileTypeFragment;

/**
 * Lists the files of one category (photos, music, documents, archives, videos). The "key_data"
 * bundle, with the category's HomeNavModel, goes to the fragment as its arguments; "TITLE" is the
 * page title the fragments read through pageTitle.
 */
public class FileTypeActivity extends BaseActivity {

    public String pageTitle;
    public FileTypeFragment fileTypeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lock to portrait unless running on a tablet.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        pageTitle = getIntent().getStringExtra("TITLE");
        fileTypeFragment = new FileTypeFragment();
        fileTypeFragment.setArguments(getIntent().getBundleExtra("key_data"));
        showFragment(fileTypeFragment);
    }
}
