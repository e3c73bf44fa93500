/*
 * Hosts a RecentFilesFragment for the recent-files screen, with its header hidden and its list
 * capped by arguments to 50 items. On first creation the fragment is added to the frame container.
 * After the activity is recreated, the fragment that the FragmentManager restored is reused
 * instead and only its header flag is set again. The back arrow finishes the activity.
 */
package org.elvinex.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.myfiles.RecentFilesFragment;

public class ViewAllRecent extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_recent);

        RecentFilesFragment fragment = new RecentFilesFragment();
        fragment.showHeader = false;
        Bundle bundle = new Bundle();
        // These values go into the arguments bundle, which the FragmentManager keeps across
        // recreation, unlike the showHeader field.
        bundle.putBoolean("isLimited", true);
        bundle.putInt("limit", 50);
        fragment.setArguments(bundle);

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.recent));

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment found here means the activity is being recreated. A plain field such as
        // showHeader comes back at its default, so it is reset rather than adding a second
        // fragment on top.
        Fragment restored = fragmentManager.findFragmentById(R.id.frame);
        if (restored instanceof RecentFilesFragment) {
            ((RecentFilesFragment) restored).showHeader = false;
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.frame, fragment);
            fragmentTransaction.commit();
        }

        findViewById(R.id.back_arrow).setOnClickListener(view -> {
            finish();
        });

    }
}
