package org.elvinex.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.idrive.elvinex.R;

import droidninja.filepicker.PickerManager;

import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.UploadDao;
import app.handlers.ApiBaseActivity;
import app.handlers.DashboardBackClickListener;
import app.handlers.DashboardFragmentClickListener;
import app.handlers.DashboardMenuListener;
import app.handlers.DashboardNoOpListener;
import app.handlers.DashboardRsPinger;
import app.handlers.DashboardSettingsClickListener;
import app.handlers.DashboardShareCloseListener;
import app.myfiles.ContentActionsFragment;
import app.myfiles.DashboardFragment;
import app.myfiles.FavoritesFragment;
import app.myfiles.MainFragment;
import app.myfiles.MyFilesFragment;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.shared.AppState;
import app.util.HelperClass;

import java.util.ArrayList;
import java.util.List;

import org.elvinex.models.AccessEdgeAgentResponse;
import org.elvinex.models.GalleryModel;
import org.elvinex.models.ListContent;
import org.elvinex.models.RsInfo;
import org.elvinex.models.UploadsContent;
import org.elvinex.picker.DashboardFilePickerActivity;
import org.elvinex.services.UploadFileService;

import app.reporting.UploadUtils;

import app.dialog.ActionSheetDialog;

/**
 * Root host activity for the main dashboard. Embeds the bottom navigation bar
 * and a content frame, displaying a different fragment depending on which
 * tab is active.
 */
public class DashboardActivity extends ApiBaseActivity {

    // ─────────────────────────────────────────────────────────────────────────
    // UI components
    // ─────────────────────────────────────────────────────────────────────────

    public  TextView               titleView;
    public  BottomNavigationView   bottomNav;

    // ─────────────────────────────────────────────────────────────────────────
    // State
    // ─────────────────────────────────────────────────────────────────────────

    public RsInfoRepository session;

    /** Fragment of the Dashboard tab, created on first use. */
    public DashboardFragment dashboardFragment;
    /** Fragment of the My Files tab, created on first use. */
    public MyFilesFragment myFilesFragment;

    /** The most recently created Favorites tab fragment. */
    public Fragment currentFragment;

    /** True when the Dashboard tab is active. */
    public boolean onDashboardTab      = false;
    /** True when the detail pane is shown next to the current tab. */
    public boolean hasDetailPane       = false;
    /** Read by the detail fragments to hide their favourite button; nothing sets it. */
    public boolean hideFavorite        = false;

    /** Title for the current tab screen. */
    public String  currentTitle        = "";

    /** URIs selected in the file picker during upload. */
    public ArrayList<Uri> selectedUris          = new ArrayList<>();

    /** Gallery items loaded for a "Upload All" operation. */
    public ArrayList<GalleryModel> galleryItems  = null;

    public AccessEdgeAgentResponse accessEdgeResponse;

    public RsInfo rsInfo;

    /** Progress dialog used while loading the gallery. */
    public ProgressDialog progressDialog3;

    /**
     * Whether "Upload All Photos / Videos" starts an upload; otherwise the
     * upload / download status screen is opened.
     */
    public boolean uploadAllEnabled    = true;

    /**
     * Whether "Upload Select Photos / Videos" starts an upload; otherwise the
     * upload / download status screen is opened.
     */
    public boolean uploadSelectEnabled = true;

    // ─────────────────────────────────────────────────────────────────────────
    // Periodic refresh
    // ─────────────────────────────────────────────────────────────────────────

    public Handler  handler;
    public Runnable refreshRunnable;
    public long     refreshInterval = 10000L; // first run after 10 s

    // ─────────────────────────────────────────────────────────────────────────
    // Bottom nav tab selection
    //
    // isMyFilesTab tells which bottom-nav item is checked again when the
    // "Upload" sheet closes: it is FALSE when the user is on the My Files tab.
    // ─────────────────────────────────────────────────────────────────────────

    public boolean isMyFilesTab = true;

    /**
     * Returning true shows the tapped item as checked, and returning false for unknown ids leaves
     * the selection unchanged.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navListener =
            item -> {
                ContentActionsFragment tabFragment;
                switch (item.getItemId()) {
                    case R.id.dashboard:
                        onDashboardTab  = true;
                        isMyFilesTab    = true;
                        // Every tab switch clears both static flags, so whichever fragment shows
                        // next sees them as false.
                        DashboardFragment.dashboardFlag = false;
                        MyFilesFragment.shownOnce    = false;
                        // The Dashboard and My Files fragments are created once and reused on
                        // later switches.
                        if (dashboardFragment == null) dashboardFragment = new DashboardFragment();
                        tabFragment = dashboardFragment;
                        break;

                    case R.id.fav:
                        onDashboardTab = false;
                        DashboardFragment.dashboardFlag = false;
                        MyFilesFragment.shownOnce    = false;
                        // Favorites gets a new instance on every switch, and currentFragment
                        // always points to the newest one.
                        tabFragment = new FavoritesFragment();
                        currentFragment = tabFragment;
                        break;

                    case R.id.myfiles:
                        onDashboardTab  = false;
                        // Only the My Files tab sets this to false. Favorites leaves it unchanged,
                        // so closing the Upload sheet from Favorites re-checks whichever of
                        // Dashboard or My Files was chosen last.
                        isMyFilesTab    = false;
                        MyFilesFragment.shownOnce    = false;
                        DashboardFragment.dashboardFlag = false;
                        if (myFilesFragment == null) myFilesFragment = new MyFilesFragment();
                        tabFragment = myFilesFragment;
                        break;

                    case R.id.upload:
                        // Upload does not change the frame. The item is left checked until the
                        // sheet closes and syncNavSelection restores the tab.
                        showUploadOptions();
                        return true;

                    default:
                        return false;
                }
                selectTab(tabFragment);
                return true;
            };

    /**
     * Shows the quick menu with Favorites, Shared Files / Folders and
     * Upload / Download Status.
     */
    public static void showQuickMenu(DashboardActivity activity) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity);
        actionSheetDialog.addItem("Favorites", Color.parseColor("#007AFF"));
        actionSheetDialog.addItem("Shared Files / Folders", Color.parseColor("#007AFF"));
        actionSheetDialog.addItem("Upload / Download Status", Color.parseColor("#007AFF"));
        actionSheetDialog.setItemClickListener(new DashboardMenuListener(activity));
        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.setCancelText("Cancel", Color.parseColor("#FF3B30"), 18.0f, false);
        AppInfo.applyTabletDialogStyle(activity, actionSheetDialog);
        actionSheetDialog.show();
    }

    /**
     * Reset the correct bottom-nav icon when the "Upload" dropdown is dismissed
     * or cancelled without a selection.
     */
    public static void syncNavSelection(DashboardActivity activity) {
        // Dashboard is re-checked while the flag is true, which is its default and its value after
        // the Dashboard tab. Otherwise My Files is re-checked.
        activity.bottomNav.getMenu()
                .findItem(activity.isMyFilesTab ? R.id.dashboard : R.id.myfiles)
                .setChecked(true);
    }

    /**
     * Back-navigation handler for the dashboard tab structure (Dashboard /
     * Favorites / MyFiles sub-fragments inside the frame container).
     */
     public void  handleBackNavigation() {

        // The detail pane is emptied on every back press, before deciding where to go.
        removeDetailFragment();
        Fragment main = getSupportFragmentManager().findFragmentById(R.id.frame_container);

        if (main != null && main instanceof FavoritesFragment) {
            // Favorites view — clear an active search first.
            setSettingsIcon(false);
            FavoritesFragment favList = (FavoritesFragment) main;
            // A non-empty search box uses up this back press; only the next one leaves Favorites.
            boolean searchActive = favList.searchEdit.getText().toString().length() > 0;

            if (searchActive) {
                favList.searchEdit.setText("");
                return;
            }
            // No search active — fall through to the dashboard home.

        } else {
            // Folder-stack navigation applies only while the detail pane is visible, which
            // selectTab sets for Favorites and My Files.
            if (main != null && main instanceof MainFragment && hasDetailPane) {
                // Folder tree — navigate up the content stack.
                MainFragment mainDir = (MainFragment) main;
                List<ListContent> stack = mainDir.navStack;

                // A null stack counts as size 0, so a null or single-entry stack is treated as the
                // root.
                boolean isRootLevel = (stack != null ? stack.size() : 0) <= 1;

                if (isRootLevel) {
                    // At the top of the tree — reset to the current tab's root.
                    setSettingsIcon(false);
                    // The title is captured before any reset. It is matched case-insensitively
                    // against the titles that selectTab stores.
                    String title = currentTitle;
                    onDashboardTab = false;
                    MyFilesFragment.shownOnce    = false;
                    DashboardFragment.dashboardFlag = false;

                    ContentActionsFragment tabFragment;
                    if (title.equalsIgnoreCase("Dashboard")) {
                        // Clearing currentTitle stops selectTab's same-title early return from
                        // skipping the switch.
                        currentTitle = "";
                        bottomNav.setSelectedItemId(R.id.dashboard);
                        onDashboardTab = true;
                        if (dashboardFragment == null) dashboardFragment = new DashboardFragment();
                        tabFragment = dashboardFragment;
                    } else if (title.equalsIgnoreCase("Favorite")) {
                        currentTitle = "";
                        bottomNav.setSelectedItemId(R.id.fav);
                        tabFragment = new FavoritesFragment();
                        currentFragment = tabFragment;
                    } else {
                        // Any other title, for example an empty one, leaves the frame as it is,
                        // although the flags above are already cleared.
                        if (!title.equalsIgnoreCase("My Files")) {
                            return;
                        }
                        currentTitle = "";
                        bottomNav.setSelectedItemId(R.id.myfiles);
                        if (myFilesFragment == null) myFilesFragment = new MyFilesFragment();
                        tabFragment = myFilesFragment;
                    }
                    selectTab(tabFragment);
                    return;
                }

                // Still deeper in the folder tree — go up one level.
                mainDir.navigateUp();
                return;
            }

            setSettingsIcon(false);
            String tag = main.getTag();
        }

        // Favorites with an empty search, and any frame content not handled above, end up here.
        showDashboardHome();
    }

    /** Removes the fragment of the detail container if present. */
    public void removeDetailFragment() {
        // Layouts without frame_container_detail make this a no-op.
        if (findViewById(R.id.frame_container_detail) != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container_detail);
            if (fragment != null) {
                FragmentManager fm = getSupportFragmentManager();

                FragmentTransaction ft = fm.beginTransaction();

                ft.remove(fragment);

                ft.commit();
            }
        }
    }

    /**
     * Shows the Upload sub-menu (All Photos/Videos vs Select Photos/Videos).
     */
    public final void showUploadOptions() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        DashboardActivity activity = this;

        // Both flags are read again each time the sheet opens. When a flag is false, its item
        // opens the status screen instead of uploading.
        uploadAllEnabled = AppInfo.isUploadIdle(activity);
        uploadSelectEnabled = AppInfo.isUploadAllowed(activity);

        actionSheetDialog.addItem("Upload All Photos / Videos",   Color.parseColor("#007AFF"));
        actionSheetDialog.addItem("Upload Select Photos / Videos", Color.parseColor("#007AFF"));

        actionSheetDialog.setItemClickListener((resource, i) -> {
            switch (i) {
                case 0:
                    // "Upload All Photos / Videos"
                    if (activity.uploadAllEnabled) {
                        // The mode is stored before the permission request so that
                        // onRequestPermissionsResult can resume the gallery load rather than the
                        // picker.
                        activity.session.setAllPhotoVideo(true);
                        if (UploadUtils.hasPermissions(activity,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            new GalleryLoadTask().execute();
                        } else {
                            // Request code 100. The result handler ignores the code and checks
                            // only the first grant result.
                            UploadUtils.requestPermissions(activity,
                                    activity.getString(R.string.permission_txt), 100,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    } else {
                        Intent intent = new Intent(activity, UploadDownloadActivity.class);
                        activity.startActivity(intent);
                    }
                    break;

                case 1:
                    // "Upload Select Photos / Videos"
                    if (activity.uploadSelectEnabled) {
                        // When canStartUploadFor returns false, tapping the item does nothing and
                        // the stored mode is left unchanged.
                        if (AppInfo.canStartUploadFor(activity, activity.session.getConfigSettings().ag_name)) {
                            activity.session.setAllPhotoVideo(false);
                            if (UploadUtils.hasPermissions(activity,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                activity.openFilePicker();
                            } else {
                                UploadUtils.requestPermissions(activity,
                                        activity.getString(R.string.permission_txt), 100,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                    } else {
                        Intent intent = new Intent(activity, UploadDownloadActivity.class);
                        activity.startActivity(intent);
                    }
                    break;
            }
        });

        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.setCancelText("Cancel", Color.parseColor("#FF3B30"), 18.0f, false);
        // Both listeners restore the tab check, so the Upload item does not stay checked once the
        // sheet closes.
        actionSheetDialog.setOnDismissListener(dialog -> syncNavSelection(activity));
        actionSheetDialog.setOnCancelListener(dialog   -> syncNavSelection(activity));
        AppInfo.applyTabletDialogStyle(this, actionSheetDialog);
        actionSheetDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is cleared for every returning activity, before the request code is looked at.
        pendingLockCheck = false;

        // Reload images and videos after returning from MyfileUploadActivity.
        if (requestCode == 10101) {
            Fragment dashboardFragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
            if (dashboardFragment != null && dashboardFragment instanceof DashboardFragment) {
                DashboardFragment df = (DashboardFragment) dashboardFragment;
                df.loadImages();
                df.loadVideos();
            }
        }

        // File picker returned selected URIs — continue with the upload screen.
        if (requestCode == 532 && data != null && AppState.hasPendingUris()) {
            ArrayList<Uri> list = AppState.takePendingUris();
            if (list != null) {
                // The list is copied into a new list rather than kept as returned by
                // takePendingUris.
                selectedUris = new ArrayList<>();
                selectedUris.addAll(list);
                Log.d("DashboardActivity",
                        "onActivityResult: selected files size: " + selectedUris.size());
                if (selectedUris.size() > 0) {
                    // The upload screen gets the URIs through AppState. Its result comes back
                    // under 10101, which reloads the dashboard media.
                    AppState.INSTANCE.pendingUris = selectedUris;
                    startActivityForResult(new Intent(this, MyfileUploadActivity.class), 10101);
                } else {
                    Toast.makeText(this, "Please select at least 1 image/video.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // onResume — restart the upload service if uploads are pending
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public void onResume() {
        super.onResume();

        // When the service is stopped, rows left in the upload table restart it in refresh mode.
        // An empty table starts nothing.
        if (!HelperClass.isServiceRunning(UploadFileService.class, this)) {
            UploadDao uploadDao = (UploadDao) AppDatabase.getInstance(this).database.uploadDao();
            List<UploadsContent> uploadList = uploadDao.getAllUploads();

            if (uploadList.size() > 0) {
                AppState.INSTANCE.uploads = uploadList;
                Intent intent = new Intent(this, UploadFileService.class);
                int sdk = Build.VERSION.SDK_INT;
                intent.putExtra("IS_CANCEL", false);
                intent.putExtra("IS_REFRESH", true);
                // From API 26, a service that goes to the foreground has to be started with
                // startForegroundService and must then call startForeground within a few seconds.
                if (sdk >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
        } else {
            // activeService can still be null while the service counts as running, so the status
            // check is skipped in that case.
            UploadFileService service = UploadFileService.maintain;
            if (service != null) service.checkUploadStatus();
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Fragment management helpers
    // ─────────────────────────────────────────────────────────────────────────

    /** Opens a fragment in the frame container, clearing the back stack when a detail pane exists. */
    public void showFragmentInFrame(Fragment fragment) {
        if (findViewById(R.id.frame_container_detail) != null) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // currentTitle is read when this runs. For calls posted from selectTab, that is after the
        // new tab title was stored.
        ft.replace(R.id.frame_container, fragment, currentTitle);
        ft.commit();
    }

    /** Puts the given fragment into the frame container and adds it to the back stack. */
    public void replaceMainFragment(Fragment fragment) {
        // The icon switches to home here. handleBackNavigation switches it back to settings.
        setSettingsIcon(true);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.frame_container, fragment, null);
        ft.addToBackStack(null);
        ft.commit();
    }

    /** Shows a fragment in the detail pane. Only effective when the layout has one. */
    public void showDetailFragment(Fragment fragment) {
        if (findViewById(R.id.frame_container_detail) != null) {
            if (findViewById(R.id.frame_container_detail) != null) {
                removeDetailFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.frame_container_detail, fragment, null);
                ft.commit();
            }
        }
    }

    /** Goes back when on the Dashboard tab, else switches to the Dashboard tab. */
    public void showDashboardHome() {
        if (onDashboardTab) {
            getOnBackPressedDispatcher().onBackPressed();
        } else {
            // When not on the Dashboard tab, back switches to it and creates the fragment if it
            // was never made.
            if (dashboardFragment == null) dashboardFragment = new DashboardFragment();
            bottomNav.setSelectedItemId(R.id.dashboard);
            selectTab(dashboardFragment);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // File picker
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Launches the DashboardFilePickerActivity to let the user select media files
     * to upload.
     */
    public void openFilePicker() {
        Bundle bundle = new Bundle();

        PickerManager.INSTANCE.setTheme(R.style.FilePickerTheme);
        PickerManager.INSTANCE.setTitle("Select media files");
        PickerManager.INSTANCE.setShowVideos(true);
        PickerManager.INSTANCE.setEnableCamera(false);
        PickerManager.INSTANCE.setShowGif(true);
        PickerManager.INSTANCE.setShowFolderView(true);
        PickerManager.INSTANCE.enableSelectAll(true);
        PickerManager.INSTANCE.setShowImages(true);
        PickerManager.INSTANCE.setOrientation(-1);

        bundle.putInt("EXTRA_PICKER_TYPE", 17);

        // Below API 23, storage permission is granted at install time. 0 is
        // PackageManager.PERMISSION_GRANTED. The result comes back under 532.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
            Intent intent = new Intent(this, DashboardFilePickerActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 532);
        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.permission_filepicker_rationale),
                    Toast.LENGTH_SHORT).show();
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Selection mode
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Switches the toolbar between normal "title" mode and "selection" mode.
     * In selection mode shows the Cancel button and hides Settings + overflow.
     */
    public void setSelectionMode(boolean selected) {
        findViewById(R.id.cancelSelection).setVisibility(selected ? View.VISIBLE : View.GONE);
        findViewById(R.id.optionSettings).setVisibility(selected ? View.GONE : View.VISIBLE);
        findViewById(R.id.optionMenu).setVisibility(selected ? View.GONE : View.VISIBLE);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Gallery loading task
    // ─────────────────────────────────────────────────────────────────────────

    public class GalleryLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The list is recreated on the UI thread before doInBackground fills it, and it is
            // read again only in onPostExecute.
            galleryItems = new ArrayList<>();
            showProgress("Getting images/videos...");
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Images come first, then videos, in the order the two queries return them.
            galleryItems.addAll(AppInfo.getGalleryImages(DashboardActivity.this));
            galleryItems.addAll(AppInfo.getGalleryVideos(DashboardActivity.this));
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            dismissProgress();
            // An empty gallery only dismisses the dialog; no upload screen opens.
            if (galleryItems.size() > 0) {
                AppState.INSTANCE.galleryItems = galleryItems;
                Intent i = new Intent(DashboardActivity.this, MyfileUploadActivity.class);
                i.putExtra("all", true);
                // The result comes back under 10101, so the dashboard media reloads afterwards.
                startActivityForResult(i, 10101);
            }
        }
    }

    /** Shows the marker under the selected tab and hides the others. */
    public final void setTabVisibility(boolean dashboard, boolean fav, boolean myFiles) {

        findViewById(R.id.v_dashboard)
                .setVisibility(dashboard ? View.VISIBLE : View.INVISIBLE);

        findViewById(R.id.v_fav)
                .setVisibility(fav ? View.VISIBLE : View.INVISIBLE);

        findViewById(R.id.v_myfiles)
                .setVisibility(myFiles ? View.VISIBLE : View.INVISIBLE);
    }

    public  void dismissProgress() {
        // This does nothing when the dialog was never created or is already hidden.
        if (progressDialog3 != null && progressDialog3.isShowing()) {
            progressDialog3.dismiss();
        }
    }

    @Override
    public  void openSharedScreen() {
        startActivity(new Intent(this, SharedScreenActivity.class));
    }

    @Override
    public  void showProgress(String msg) {
        // One dialog is reused. Each call replaces its title, and it cannot be cancelled, so back
        // cannot close it while the gallery loads.
        if (progressDialog3 == null) progressDialog3 = new ProgressDialog(this);
        progressDialog3.setTitle(msg);
        progressDialog3.setCancelable(false);
        progressDialog3.show();
    }

    @Override
    public  void onBackPressed() {
        // Exit when only one back stack entry is left and there is no detail pane.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1
                && findViewById(R.id.frame_container_detail) == null) {
            finish();
        } else {
            handleBackNavigation();
        }
    }

    @Override
    public  void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public  void onCreate(Bundle savedInstanceState) {
        // Lock to portrait unless running on a tablet.
        if (!getResources().getBoolean(R.bool.isTablet))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        session = new RsInfoRepository(this);

        // System title bar not needed — we manage our own toolbar.
        setTitle("");

        // ── Title bar ──────────────────────────────────────────────────────────
        titleView = (TextView) findViewById(com.facebook.stetho.R.id.title);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        titleView.setOnClickListener(new DashboardNoOpListener(this));
        findViewById(R.id.back_arrow).setOnClickListener(new DashboardBackClickListener(this));
        titleView.setSelected(true); // enable marquee scroll
        // "More" overflow
        findViewById(R.id.optionMenu).setOnClickListener(new DashboardFragmentClickListener(this));
        // "Cancel" selection mode
        ((TextView) findViewById(R.id.cancelSelection)).setOnClickListener(new DashboardShareCloseListener(this));
        // Settings icon shortcut
        findViewById(R.id.optionSettings).setOnClickListener(new DashboardSettingsClickListener(this));

        // ── Bottom navigation ──────────────────────────────────────────────────
        bottomNav = (BottomNavigationView) findViewById(R.id.navigation);
        bottomNav.setOnNavigationItemSelectedListener(navListener);

        // ── Initial tab ────────────────────────────────────────────────────────
        Fragment frag = new DashboardFragment();
        dashboardFragment = (DashboardFragment) frag;
        selectTab(frag);
        onDashboardTab = true;

        // ── Periodic refresh ───────────────────────────────────────────────────
        handler         = new Handler(Looper.getMainLooper());
        refreshRunnable = new DashboardRsPinger(this);
        // The runnable is posted once with the initial delay. onDestroy removes any pending post
        // of it.
        handler.postDelayed(refreshRunnable, refreshInterval);

        // This is paired with sendAccessUpdate(false) in onDestroy.
        sendAccessUpdate(true);
    }

    @Override
    public  void onDestroy() {
        // Any exception here is only logged, so super.onDestroy() still runs.
        try {
            sendAccessUpdate(false);
            handler.removeCallbacks(refreshRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Handles the storage permission result from the upload permission request.
     * Re-runs the gallery load or file picker after permission is granted.
     */
    @Override
    public  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked (0 is PERMISSION_GRANTED), and the request code is
        // ignored. A denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            // The path comes from the mode that showUploadOptions stored before asking for
            // permission.
            if (session.isAllPhotoVideo()) {
                new GalleryLoadTask().execute();
            } else {
                openFilePicker();
            }
        }
    }

    /**
     * Switches the settings icon between ic_home (home mode) and ic_settings.
     *
     * @param parent  true → show home icon, false → show settings icon
     */
    public  void setSettingsIcon(boolean parent) {
        ImageView icon = (ImageView) findViewById(R.id.optionSettings);
        // true shows ic_home and false shows ic_settings. The click listener is set once in
        // onCreate.
        icon.setImageDrawable(parent
                ? getDrawable(R.drawable.ic_home)
                : getDrawable(R.drawable.ic_settings));
    }

    /** Hook called before switching tabs; does nothing here. */
    public  void resetTabState() {
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Tab switching (called from navigation listeners)
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Performs the actual tab switch: updates the top-bar title, shows/hides
     * the detail pane, updates the tab markers and swaps the fragment in the
     * frame container.
     */
    public final void selectTab(Fragment fragment) {

        // Each branch returns early when that tab's title is already current. Reselecting the
        // active tab changes nothing, and no fragment is replaced.
        if (fragment instanceof DashboardFragment) {

            resetTabState();

            if (currentTitle != null && currentTitle.equalsIgnoreCase("dashboard")) return;
            currentTitle = "Dashboard";
            titleView.setText("Dashboard");

            // The Dashboard hides the detail pane, while Favorites and My Files show it.
            // hasDetailPane keeps its value on layouts without a detail container.
            if (findViewById(R.id.frame_container_detail) != null) {
                hasDetailPane = false;
                findViewById(R.id.frame_container_detail).setVisibility(View.GONE);
            }

            setTabVisibility(true, false, false);

            setSettingsIcon(false);

        } else if (fragment instanceof FavoritesFragment) {

            resetTabState();

            if (currentTitle != null && currentTitle.equalsIgnoreCase("favorite")) return;
            currentTitle = "Favorite";
            titleView.setText("Favorite");
            setTabVisibility(false, true, false);

            if (findViewById(R.id.frame_container_detail) != null) {
                hasDetailPane = true;
                findViewById(R.id.frame_container_detail).setVisibility(View.VISIBLE);
            }
            setSettingsIcon(false);

        } else if (fragment instanceof MyFilesFragment) {

            resetTabState();

            if (currentTitle != null && currentTitle.equalsIgnoreCase("my files")) return;
            currentTitle = "My Files";
            titleView.setText("My Files");
            setTabVisibility(false, false, true);

            if (findViewById(R.id.frame_container_detail) != null) {
                hasDetailPane = true;
                findViewById(R.id.frame_container_detail).setVisibility(View.VISIBLE);
            }
            setSettingsIcon(false);
        }

        // The title finally shows the machine name.
        titleView.setText(session.getConfigSettings().machineName);

        removeDetailFragment();

        // Replace the frame content on the next loop pass.
        Handler handler = new Handler();
        handler.post(() -> showFragmentInFrame(fragment));
    }
}
