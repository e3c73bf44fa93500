/*
 * Two-tab screen that swaps UploadFragment and DownloadFragment2 in R.id.frame. The first tab
 * shown depends on whether DownloadContentService is running, and the static isUploadsTab records
 * which tab is showing. onResume restarts UploadFileService from the uploads stored in the
 * database when it is not running and there are any. When it is running, onResume asks the live
 * instance to check its status.
 */
package org.elvinex.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.myfiles.DownloadFragment2;
import app.myfiles.UploadFragment;
import app.preferences.RsInfoRepository;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.UploadDao;
import app.shared.AppState;
import app.util.HelperClass;

import java.util.List;

import org.elvinex.models.UploadsContent;
import org.elvinex.services.DownloadContentService;
import org.elvinex.services.UploadFileService;

public class UploadDownloadActivity extends BaseActivity {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public DownloadFragment2 downloadsFragment;
    public UploadFragment uploadsFragment;
    public TabLayout.Tab uploadsTab;
    public TabLayout.Tab downloadsTab;

    /**
     * Static, so it is shared by all instances and readable from other classes; it is updated on
     * every tab change and during onCreate.
     */
    public static boolean isUploadsTab;

    @Override
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, fragment, null)
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("my_app", MODE_PRIVATE);
        SharedPreferences.Editor myEdit = sharedPreferences.edit();
        // Marks the session as logged in if the LOGIN_LOGOUT flag is not yet true.
        if (!sharedPreferences.getBoolean("LOGIN_LOGOUT", false)){
            new RsInfoRepository(this).markLoggedIn();
        }
        setContentView(R.layout.activity_upload_download);
        setTitle("");
        TextView title, tv_cancel_all;
        title = findViewById(com.facebook.stetho.R.id.title);
        tv_cancel_all = findViewById(R.id.tv_cancel_all);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        findViewById(R.id.back_arrow).setOnClickListener(v -> {
            finish();
        });
        title.setText("Uploads/Downloads");
        title.setSelected(true);
        viewPager = findViewById(R.id.viewpager);
        downloadsFragment = new DownloadFragment2();
        uploadsFragment = new UploadFragment();
        tabLayout = findViewById(R.id.tabs);
        uploadsTab = tabLayout.newTab();
        uploadsTab.setText("Uploads");
        downloadsTab = tabLayout.newTab();
        downloadsTab.setText("Downloads");
        // The selected flag is true only while the layout is still empty, so Uploads (count 0) is
        // selected and Downloads (count 1) is not. The listener isn't attached yet, so this
        // selection shows no fragment.
        tabLayout.addTab(uploadsTab, 0, tabLayout.getTabCount() == 0);
        tabLayout.addTab(downloadsTab, 1, tabLayout.getTabCount() == 0);
        // Tab backgrounds are applied 100 ms later on the main thread and assume tabs exist at
        // indexes 0 and 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.getTabAt(0).view.setBackgroundResource(R.drawable.selector_tab_left);
                tabLayout.getTabAt(0).view.setPadding(0, 0, 0, 0);
                tabLayout.getTabAt(1).view.setBackgroundResource(R.drawable.selector_tab_right);
                tabLayout.getTabAt(1).view.setPadding(0, 0, 0, 0);

            }
        }, 100);
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Routing depends on the tab text, so any label other than "uploads" (ignoring
                // case) selects the downloads branch.
                if (tab.getText().toString().equalsIgnoreCase("uploads")) {
                    isUploadsTab = true;
                    showFragment(uploadsFragment);
                    if (uploadsFragment != null) {
                        uploadsFragment.updateCancelAllState();
                    }
                } else {
                    isUploadsTab = false;
                    showFragment(downloadsFragment);
                    if (downloadsFragment != null) {
                        downloadsFragment.updateMenuTitle();
                    }
                }
            }
        };
        tabLayout.addOnTabSelectedListener(tabListener);

        Log.d("UploadDownloadActivity", "checkNotiClick: ");
        if (getIntent() != null) {
            boolean uploadStatus = HelperClass.isServiceRunning(UploadFileService.class, this);
            boolean downloadStatus = HelperClass.isServiceRunning(DownloadContentService.class, this);

            // When no upload service is running, ALL_PHOTO_VIDEO is reset to false.
            if (!uploadStatus) {
                SharedPreferences sharedPref = getSharedPreferences("my_app", MODE_PRIVATE);
                SharedPreferences.Editor myEdit2 = sharedPref.edit();
                myEdit2.putBoolean("ALL_PHOTO_VIDEO", false);
                myEdit2.commit(); // commit changes
            }

            // A running download service opens the Downloads tab, and selecting it also fires
            // onTabSelected, so the fragment is replaced twice. Otherwise Uploads is already
            // selected, so selectTab only triggers the empty onTabReselected.
            if (downloadStatus) {
                isUploadsTab = false;
                showFragment(downloadsFragment);
                tabLayout.selectTab(downloadsTab, true);
                viewPager.setCurrentItem(1);
            } else {
                isUploadsTab = true;
                showFragment(uploadsFragment);
                tabLayout.selectTab(uploadsTab, true);
                viewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stored uploads are placed in AppState.INSTANCE.uploads before the service starts with
        // IS_CANCEL false and IS_REFRESH true. From Android O on, startForegroundService is
        // required, and the service must then call startForeground.
        if (!HelperClass.isServiceRunning(UploadFileService.class, this)) {
            List<UploadsContent> uploads = ((UploadDao) AppDatabase.getInstance(this).database.getUploadsDao()).getAllUploads();
            if (uploads.size() > 0) {
                AppState.INSTANCE.uploads = uploads;
                Intent intent = new Intent(this, UploadFileService.class);
                int currentversion = Build.VERSION.SDK_INT;
                intent.putExtra("IS_CANCEL", false);
                intent.putExtra("IS_REFRESH", true);
                if (currentversion >= Build.VERSION_CODES.O){
                    startForegroundService(intent);
                }else{
                    startService(intent);
                }
            }
        } else {
            // UploadFileService.maintain can be null even when the service is reported running, so
            // the status check is skipped in that case.
            UploadFileService service = UploadFileService.maintain;
            if (service != null) {
                service.checkUploadStatus();
            }
        }
    }
}
