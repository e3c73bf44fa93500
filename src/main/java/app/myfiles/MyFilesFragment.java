package app.myfiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

import app.adapter.DriveAdapter;
import app.handlers.BaseActivity;
import app.dialog.ActionSheetDialog;
import app.shared.AppInfo;
import app.callback.ItemActionListener;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.ContentDao;
import app.recentfiles.dao.RecentFilesDaoImpl;
import app.preferences.RsInfoRepository;
import app.util.HelperClass;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.DashboardActivity;
import org.elvinex.activities.ListFilesActivity;
import org.elvinex.activities.SearchScreenActivity;
import org.elvinex.activities.ShareScreenActivity;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.Content;
import org.elvinex.models.DriveInfo;
import org.elvinex.models.HomeNavModel;
import org.elvinex.models.ListContent;
import org.elvinex.models.ListDrive;
import org.elvinex.models.RsInfo;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.reporting.UploadUtils;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

/**
 * Screen listing the computer's drives, four quick-access folders and a recent-files panel.
 * onViewCreated wires the views and starts the requests. The nested callback classes write their
 * results back into this fragment's public fields. Because those fields live on the fragment
 * instance, not the view, a re-created view can reuse them.
 */
public class MyFilesFragment extends ContentActionsFragment {
    public View loader;
    public RsInfoRepository configStore;
    public DriveAdapter driveAdapter;
    public static boolean shownOnce;
    /**
     * Goes up on every loadDrives call, including those from the retry button and from
     * DriveListCallback.onError. onError uses it to choose between an automatic retry, a retry
     * with the error layout shown, or stopping.
     */
    public int retryCount = 0;
    public View errorLayout;
    /**
     * Each quick-access frame is shown or hidden by the outcome of its own folder request; see the
     * per-folder state fields below.
     */
    public View quickAccessBody , desktopFrame, downloadsFrame , docsFrame , picFrame ;

    public HomeNavModel selectedNavModel;

    public View quickAccessLoader;

    /**
     * drivesLoaded and cachedDrives are set together, only on a 200 drive-list reply. A later
     * onViewCreated on the same instance then shows the cached list instead of sending a new
     * request.
     */
    public boolean drivesLoaded;
    public ListDrive cachedDrives;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g1(true);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        DashboardFragment.dashboardFlag = false;
        Context context = b1();
        // Must be assigned before loadDrives runs, because loadDrives reads the server URL from
        // this store.
        configStore = new RsInfoRepository(context);
        TextView counter = view.findViewById(R.id.counter);
        loader = view.findViewById(R.id.loader);

        quickAccessBody = view.findViewById(R.id.quick_access_body);
        View quickAccessHeader = view.findViewById(R.id.qaframearrow);
        desktopFrame = view.findViewById(R.id.frame_desktop);
        docsFrame = view.findViewById(R.id.frame_docs);
        downloadsFrame = view.findViewById(R.id.frame_downloads);
        picFrame = view.findViewById(R.id.frame_pic);

        quickAccessLoader = view.findViewById(R.id.loader_qaccess);


        View rlContainer = view.findViewById(R.id.myfiles_container);

        View btnSelect = view.findViewById(R.id.searchFrame);
        View searchView = view.findViewById(R.id.search_view);
        searchView.setOnClickListener(new OpenSearchClickListener(this));

        View edtSearch = view.findViewById(R.id.search_edt);
        edtSearch.setOnClickListener(new OpenSearchFromMyFilesClickListener(this));

        errorLayout = view.findViewById(R.id.error_layout);
        Button retryButton = view.findViewById(R.id.error_button_retry);
        // Re-runs both loads. loadDrives(false) hides the error layout while the request is in
        // flight.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshQuickAccess();
                loadDrives(false);
            }
        });

        // driveListener is a field initialiser, so it is already set when the adapter is built
        // here.
        driveAdapter = new DriveAdapter(b1(), driveListener);
        RecyclerView recyclerView = view.findViewById(R.id.rec);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(b1()));
        recyclerView.setAdapter(driveAdapter);

        TextView machineNameBar = view.findViewById(R.id.machieNameBar);
        machineNameBar.setText(configStore.getConfigSettings().machineName);

        // Skips the network call only if a previous 200 reply was cached on this instance.
        if(drivesLoaded && cachedDrives != null) {
            showDrives(cachedDrives);
        } else {
            loadDrives(false);
        }
        // Runs on every view creation; see addRecentFragment for why this does not stack copies.
        addRecentFragment();

        // Same id as quickAccessBody, so the toggle and the quick-access callbacks show and hide
        // the same view.
        View quickAccessHeaderframe = view.findViewById(R.id.quick_access_body);
        View quickAccessArrow = view.findViewById(R.id.show_hide_quick);
        desktopFrame = view.findViewById(R.id.frame_desktop);
        docsFrame = view.findViewById(R.id.frame_docs);
        downloadsFrame = view.findViewById(R.id.frame_downloads);
        picFrame = view.findViewById(R.id.frame_pic);

        // One listener is shared by header and arrow, so tapping either flips the body and swaps
        // the arrow icon.
        View.OnClickListener quickAccessToggle = v -> toggleSection(quickAccessHeaderframe, quickAccessArrow);

        quickAccessHeader.setOnClickListener(quickAccessToggle);
        quickAccessArrow.setOnClickListener(quickAccessToggle);

        view.findViewById(R.id.frame_desktop).setOnClickListener(new OpenFilesOnClick(MyFilesFragment.this));
        view.findViewById(R.id.frame_downloads).setOnClickListener(new DownloadsOpenClickListener(MyFilesFragment.this));
        view.findViewById(R.id.frame_docs).setOnClickListener(new DocsClickListener(MyFilesFragment.this));
        view.findViewById(R.id.frame_pic).setOnClickListener(new PicsClickListener(MyFilesFragment.this));

        // On the first view this sends the four folder requests. On a re-created view where
        // quickAccessDone is already true, it restores visibility from the saved states instead.
        refreshQuickAccess();

        View recentFragFrameHeaderFrame = view.findViewById(R.id.recentFrame);
        View recentFragArrow = view.findViewById(R.id.show_hide_recent);

        // Collapses recentFrame, the container that addRecentFragment fills.
        View.OnClickListener recentToggle = v -> toggleSection(recentFragFrameHeaderFrame, recentFragArrow);
        view.findViewById(R.id.recent_files_container).setOnClickListener(recentToggle);

        recentFragArrow.setOnClickListener(recentToggle);

        // AsyncTask runs doInBackground on a worker thread, so the database call in DriveListTask
        // stays off the UI thread.
        DriveListTask driveListTask = new DriveListTask();
        driveListTask.execute();

        View filterButton = view.findViewById(R.id.filter);
        // The null check lets layouts without a filter button use this fragment.
        if (filterButton != null) {
            filterButton.setOnClickListener(this::showFilterMenu);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        g1(true);
        return inflater.inflate(R.layout.fragment_my_files, container, false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    /**
     * The sheet index picks a search filter; index 0 ("All Files / Folders") gives a null model,
     * meaning no filter. For example, tapping "Images" (index 2) yields an image_only model and
     * opens search at once.
     */
    public void showFilterMenu(View fileOptionImgView) {
        ActionSheetDialog obj_action_dial = new ActionSheetDialog(b1());

        ActionSheetDialog dia = new ActionSheetDialog(b1());
        dia.addSheetItem("All Files / Folders", Color.parseColor("#007AFF"));
        dia.addSheetItem("Documents", Color.parseColor("#007AFF"));
        dia.addSheetItem("Images", Color.parseColor("#007AFF"));
        dia.addSheetItem("Videos", Color.parseColor("#007AFF"));
        dia.addSheetItem("Music", Color.parseColor("#007AFF"));
        dia.addSheetItem("Archives", Color.parseColor("#007AFF"));
        dia.setCanceledOnTouchOutside(true);
        dia.setCancelText("Cancel", Color.parseColor("#FF3B30"), 18.0f, false);
        // Any index outside 0 to 5 returns without touching selectedNavModel or opening search.
        dia.itemClickCallback = (dialog, the_i) -> {
            HomeNavModel model = null;
            switch (the_i) {
                case 0:
                    model = null;
                    break;
                case 1:
                    model = new HomeNavModel("document_only", true, "Documents");
                    break;

                case 2:
                    model = new HomeNavModel("image_only", true, "Images");
                    break;

                case 3:
                    model = new HomeNavModel("video_only", true, "Videos");
                    break;

                case 4:
                    model = new HomeNavModel("audio_only", true, "Musics");
                    break;

                case 5:
                    model = new HomeNavModel("compressed_only", true, "Archives");
                    break;

                default:
                    return;
            }
            selectedNavModel = model;
            openSearch(model, true);
        };
        dia.show();
    }

    /**
     * model may be null, as for the unfiltered choice; startNow travels as the START_SEARCH extra.
     */
    public final void openSearch(HomeNavModel model, boolean startNow) {
        Intent searchIntent = new Intent(b1(), SearchScreenActivity.class);
        searchIntent.putExtra("key_data", model);
        searchIntent.putExtra("START_SEARCH", startNow);
        o1(searchIntent);
    }

    /**
     * Asks for the first page (page 0, up to 50 entries, ascending) of the named folder.
     * QuickAccessCallback only checks whether the reply succeeded, then shows or hides
     * viewToSetIfSuccess.
     */
    public final void loadQuickAccessItem(String qaItem, View viewToSetIfSuccess) {

        HashMap<String, Object> hashMap2 = new HashMap<>();
        hashMap2.put("Path", qaItem);
        hashMap2.put("Ascending", true);
        hashMap2.put("pagesize", 50);
        hashMap2.put("pagenumber", 0);
        hashMap2.put("trans_id", AppInfo.getTransactionId(U()));
        subscribe(getApiService().list(AppInfo.getAuthToken(U()), hashMap2)
                , new QuickAccessCallback(MyFilesFragment.this, qaItem,
                        viewToSetIfSuccess));

    }

    /**
     * Becomes true once any folder returns a 200 reply; it decides whether the whole quick-access
     * body is shown.
     */
    public boolean hasQuickAccessData = false;
    /**
     * Counts folder replies, both errors and successes. A success with resp_code 105 or 402 is not
     * counted. Reaching 4 hides the loader.
     */
    public int quickAccessResponses = 0;

    /**
     * Set only on the success path once the count reaches 4. If the count first reaches 4 on an
     * error, it stays false and the next refresh sends all four requests again.
     */
    public boolean quickAccessDone = false;

    /**
     * Per-folder result: -1 means not answered yet or failed, 0 means a non-200 reply, and 1 means
     * a 200 reply.
     */
    public int desktopState = -1;

    /**
     * quickAccessResponses is not reset here. On a second pass, for example from the retry button,
     * the >= 4 checks in QuickAccessCallback are met again from the first reply onward.
     */
    public final void refreshQuickAccess() {

        if (quickAccessDone == false) {
            quickAccessLoader.setVisibility(View.VISIBLE);

            loadQuickAccessItem("desktop", desktopFrame);

            loadQuickAccessItem("downloads", downloadsFrame);

            loadQuickAccessItem("documents", docsFrame);

            loadQuickAccessItem("pictures", picFrame);
        } else {
            // Rebuilds the section from saved results with no loader. Folders still at -1 are
            // re-requested by applyQuickAccessState.
            quickAccessLoader.setVisibility(View.GONE);
            if (hasQuickAccessData == false) {
                quickAccessBody.setVisibility(View.GONE);
            } else {
                quickAccessBody.setVisibility(View.VISIBLE);
            }

           applyQuickAccessState(desktopState , desktopFrame);
            applyQuickAccessState(downloadsState , downloadsFrame);
            applyQuickAccessState(docsState , docsFrame);
            applyQuickAccessState(picsState , picFrame);

        }
    }
    /**
     * Maps a saved state to the frame. -1 sends the request again, 1 makes the frame visible, and
     * 0 hides it. For example, docsState 0 leaves docsFrame GONE without a new request.
     */
    public final void applyQuickAccessState(int state ,View view) {
        if (state == -1) {
            // The retry asks for the folder's own path, so its reply updates the matching state.
            String path = view == desktopFrame ? "desktop" : view == downloadsFrame ? "downloads"
                    : view == docsFrame ? "documents" : "pictures";
            loadQuickAccessItem(path , view);
        } else {
            view.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same -1, 0, 1 encoding as desktopState, one field per remaining folder.
     */
    public int downloadsState = -1 , docsState = -1 , picsState = -1;


    /**
     * isRerty true leaves the error layout visible during the request; onError uses this for its
     * second timeout. The endpoint is rs_url with "v1/list_drives" appended directly, so rs_url
     * must already end with a slash.
     */
    public final void loadDrives(boolean isRerty) {

        retryCount++;

        // DriveListCallback hides this again in onStart and onError.
        loader.setVisibility(View.VISIBLE);

        if (isRerty) {
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.GONE);
        }
        // filled but never passed to the request
        HashMap<String, Object> hashMap = new HashMap<>();

        RsInfo rsInfo = configStore.getRsInfo();
        String url = rsInfo.rs_url + "v1/list_drives";

        hashMap.put("trans_id", AppInfo.getTransactionId(U()));

        subscribe(getApiService().listDrives(AppInfo.getAuthHeader(U()), url), new DriveListCallback(this, url));
    }

    /**
     * An empty drive list leaves the adapter's current contents in place.
     */
    public final void showDrives(ListDrive listDrive) {
        if (listDrive.drivesInfo.size() > 0) {
            driveAdapter.setDrives(listDrive.drivesInfo);
            if (listDrive.drivesInfo.size() == 1) {
                listDrive.drivesInfo.get(0).volumeLabel.equalsIgnoreCase("Root");
            }
        }

    }

    /**
     * arrow must be an ImageView, or the cast throws ClassCastException.
     */
    public final void toggleSection(View body, View arrow) {
        if (body.getVisibility() == View.VISIBLE) {
            body.setVisibility(View.GONE);
            ((ImageView) arrow).setImageResource(R.drawable.arrow_down);
        } else {
            body.setVisibility(View.VISIBLE);
            ((ImageView) arrow).setImageResource(R.drawable.arrow_up);
        }
    }

    /**
     * replace, not add, so each view creation leaves exactly one RecentFilesFragment in
     * recentFrame.
     */
    public final void addRecentFragment() {
        RecentFilesFragment recentFilesFragment = new RecentFilesFragment(R.layout.item_file_recent_boderless);
        FragmentManager childFragmentManager = W();
        FragmentTransaction aVar = childFragmentManager.beginTransaction();
        aVar.replace(R.id.recentFrame, recentFilesFragment, null);
        aVar.commit();
    }

    /**
     * Does nothing if the fragment has no error layout yet. The detail text and image appear only
     * when HelperClass reports no network. showNoNet then forces both visible with the timeout
     * image and text. For example, a timeout while online with showNoNet true still shows the
     * timeout detail.
     */
    public static void showError(MyFilesFragment fragment, String msg, boolean showNoNet) {
        if (fragment.errorLayout != null) {
            AppInfo.setVisible(fragment.errorLayout, true);
            TextView textView = fragment.errorLayout.findViewById(R.id.errortv);
            TextView nodetailsTxt = fragment.errorLayout.findViewById(R.id.errortv2);
            ImageView errorImg = fragment.errorLayout.findViewById(R.id.error_img);

            textView.setText(msg);

            if (!HelperClass.isNetworkAvailable(fragment.b1())) {
                nodetailsTxt.setVisibility(View.VISIBLE);
                errorImg.setVisibility(View.VISIBLE);

            } else {
                nodetailsTxt.setVisibility(View.GONE);
                errorImg.setVisibility(View.GONE);
            }
            if (showNoNet) {
                errorImg.setImageResource(R.drawable.ic_timedout);
                nodetailsTxt.setVisibility(View.VISIBLE);
                errorImg.setVisibility(View.VISIBLE);
                nodetailsTxt.setText(fragment.i0(R.string.timeout_msg));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 10010 is the request code driveListener uses to start ListFilesActivity; an OK result
        // from it sends a back press to the host activity.
        if (requestCode == 10010 && resultCode == Activity.RESULT_OK) {
            U().onBackPressed();
        }
    }

    /**
     * The adapter's onInserted callback opens the tapped drive, and onRemoved shows its share and
     * favourites sheet.
     */
    public ItemActionListener driveListener = new ItemActionListener() {

        @Override
        public void onInserted(int i, Object obj) {
            DriveInfo drive = (DriveInfo) obj;
            Bundle openPath = new Bundle();
            String driveName;
            // The assignment to driveName runs only when the label is not "Root", thanks to
            // short-circuit &&. A drive named "D:\" gives "D" and the path "/D:/". A "Root" label,
            // or a name whose part before ":" is "/", opens "/".
            if (!drive.volumeLabel.equalsIgnoreCase("Root") && !(driveName = drive.name.split(":")[0]).equalsIgnoreCase("/")) {
                openPath.putString("KEY_NAME", "/" + driveName + ":/");
            } else {
                openPath.putString("KEY_NAME", "/");
            }

            // The cast requires the host activity to be a DashboardActivity.
            DashboardActivity da = (DashboardActivity) U();

            // With a detail pane the folder opens in place; otherwise a new activity opens and its
            // result is handled in onActivityResult.
            if (da.hasDetailPane) {
                openFolderFragment(MyFilesFragment.this, openPath);
            } else {
                Intent intent = new Intent(b1(), ListFilesActivity.class);
                intent.putExtra("key_data", openPath);
                startActivityForResult(intent, 10010);
            }

        }

        @Override
        public void onRemoved(int i, Object obj) {
            DriveInfo drive = (DriveInfo) obj;
            String listPath = "/";
            // Always builds "/<name>:/" from the text before the first colon; showShareDialog
            // makes the root wording from the volume label.
            String drivename = drive.name.split(":")[0];
            listPath = listPath + drivename + ":/";
            showShareDialog(MyFilesFragment.this, drive, drivename, listPath);
        }

    };

    public static void showShareDialog(MyFilesFragment fragment, DriveInfo drive, String driveName, String listPath) {
        String msg = "";
        // Labels "Root" and "/" both get the root wording; any other drive is named by the text
        // before its first colon.
        if (drive.volumeLabel.equalsIgnoreCase("Root") || drive.volumeLabel.equalsIgnoreCase("/")) {
            msg = "Share Root Drive?";
        } else {
            msg = "Share " + driveName + " Drive?";
        }

        ActionSheetDialog dia = new ActionSheetDialog(fragment.b1());
        dia.addSheetItem(msg, Color.parseColor("#007AFF"));
        dia.addSheetItem("Add To Favorites", Color.parseColor("#007AFF"));
        // The listener gets the drive and its path to act on the chosen sheet item.
        dia.itemClickCallback = new ShortcutChoiceListener(fragment, drive, listPath);
        dia.setCanceledOnTouchOutside(true);
        dia.setCancelText("Cancel", Color.parseColor("#FF3B30"), 18.0f, false);
        AppInfo.applyTabletDialogStyle(fragment.U(), dia);
        dia.show();
    }

    public static void openShareScreen(MyFilesFragment fragment, Content content) {
        Intent shareIntent = new Intent(fragment.b1(), ShareScreenActivity.class);
        shareIntent.putExtra("key_data", content);
        fragment.o1(shareIntent);
    }

    /**
     * Adds KEY_HIDE_BACK to the caller's bundle, which is also used as the new fragment's
     * arguments.
     */
    public static void openFolderFragment(MyFilesFragment fragment, Bundle openPath) {
        openPath.putBoolean("KEY_HIDE_BACK", true);
        Fragment fragment2 = new MainFragment();
        fragment2.setArguments(openPath);
        DashboardActivity da = (DashboardActivity) fragment.U();
        da.removeDetailFragment();
        // The no-argument Handler uses the current thread's looper, here the main thread from a
        // click. showFragment therefore runs after removeDetailFragment and the current click
        // handling have returned.
        new Handler().post(() -> da.showFragment(fragment2));
    }

    /**
     * Observer for one drive-list request; path is the full request URL and is reused as the log
     * tag after a failed reauth.
     */
    public class DriveListCallback extends RequestObserver2 {
        public final MyFilesFragment fragment;
        public final String path;

        public DriveListCallback(MyFilesFragment fragment, String path) {
            this.fragment = fragment;
            this.path = path;
        }

        @Override
        public void onStart() {
            fragment.loader.setVisibility(View.GONE);
            if (fragment.errorLayout != null) {
                AppInfo.setVisible(fragment.errorLayout, false);
            }
        }

        /**
         * HTTP 403 opens the reauth dialog; other HTTP codes are only printed. Timeouts, SSL
         * handshake and unknown-host errors go through the retryCount ladder. Any other error
         * shows its own message.
         */
        @Override
        public void onError(Throwable err) {
            super.onError(err);
            fragment.loader.setVisibility(View.GONE);
            if (err instanceof HttpException) {
                err.printStackTrace();
                HttpException apiException = (HttpException) err;
                int errCode = apiException.code();
                if (errCode == 403) {
                    new ReauthDialog((BaseActivity) fragment.U(), false, new DriveListRetryCallback(this, err));
                }
                return;
            } else if (err instanceof SocketTimeoutException || err instanceof SSLHandshakeException || err instanceof UnknownHostException) {
                showError(fragment, fragment.i0(R.string.poor_net), false);
                // Trace from a fresh fragment: the first load fails at count 1, so a toast appears
                // and it retries. That retry fails at count 2, which shows the timeout error,
                // disables the retry button and retries with the layout visible. A failure at
                // count 3 re-enables the button and stops. Each later button press reaches the
                // default case directly.
                switch (fragment.retryCount) {
                    case 1:
                        Toasty.info(fragment.a1(), fragment.i0(R.string.poor_net), 0).show();
                        fragment.loadDrives(false);
                        break;
                    case 2:
                        showError(fragment,fragment.i0(R.string.connection_timout_title),true);
                        fragment.loader.setVisibility(View.GONE);
                        fragment.errorLayout.findViewById(R.id.error_button_retry).setEnabled(false);
                        fragment.errorLayout.findViewById(R.id.error_button_retry).setAlpha(0.5f);

                        fragment.loadDrives(true);
                        break;
                    default:
                        showError(fragment,fragment.i0(R.string.connection_timout_title),true);
                        fragment.loader.setVisibility(View.GONE);
                        fragment.errorLayout.findViewById(R.id.error_button_retry).setEnabled(true);
                        fragment.errorLayout.findViewById(R.id.error_button_retry).setAlpha(1f);
                        return;

                }



                // Reached only from cases 1 and 2, so quick access is reloaded alongside each
                // automatic drive retry.
                fragment.refreshQuickAccess();

                return;
            }
                showError(fragment, err.getMessage(), false);
        }

        @Override
        public void onSuccess(Object o) {
            ListDrive listDrive = (ListDrive) o;
            // These two codes show the server's message in a dialog and leave the drive state
            // untouched.
            if (listDrive.resp_code == 105 || listDrive.resp_code == 402) {
                AppInfo.showMessageDialog(fragment.U(), listDrive.resp_msg);
                return;
            }

            // Only a 200 status is cached for reuse by a re-created view.
            if (listDrive.httpStatusCode == 200) {
                fragment.drivesLoaded = true;
                      fragment.cachedDrives = listDrive;
                fragment.showDrives(listDrive);
            } else {

                showError(fragment, listDrive.errorMsg, false);
               Toast.makeText(fragment.b1(), listDrive.errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Resumes a drive-list request that stopped on 403. A successful reauth reloads the drives;
     * otherwise the error is logged under "myfiles-" plus the URL and the computer list opens.
     */
    public static class DriveListRetryCallback implements ReauthCallback {
        public final DriveListCallback parent;
        public final Throwable error;

        public DriveListRetryCallback(DriveListCallback parent, Throwable error) {
            this.parent = parent;
            this.error = error;
        }

        @Override
        public void onResult(boolean success, boolean finalError, RsInfo latest) {
            if (!finalError && success) {
                parent.fragment.loadDrives(false);
            } else {
                parent.fragment.U();
                UploadUtils.logError("myfiles-" + parent.path, error, finalError);
                BaseActivity.openActivity(parent.fragment.U(), ComputerListActivity.class);
            }
        }
    }


    /**
     * One instance per folder request; path is the folder name and view is the frame whose
     * visibility it controls.
     */
    public class QuickAccessCallback extends RequestObserver2 {
        public final MyFilesFragment fragment;
        public final String path;
        public final View view;


        public QuickAccessCallback(MyFilesFragment fragment, String path, View view) {
            this.fragment = fragment;
            this.path = path;
            this.view = view;
        }

        @Override
        public void onError(Throwable err) {
            // Errors are counted too, so the loader still hides after four replies. The folder
            // goes back to -1 so a later refresh requests it again.
            fragment.quickAccessResponses++;
            if (path.equalsIgnoreCase("desktop")) fragment.desktopState = -1;
            else if (path.equalsIgnoreCase("downloads")) fragment.downloadsState = -1;
            else if (path.equalsIgnoreCase("documents")) fragment.docsState = -1;
            else if (path.equalsIgnoreCase("pictures")) fragment.picsState = -1;
            view.setVisibility(View.GONE);
            if (fragment.quickAccessResponses >= 4) {
                fragment.quickAccessLoader.setVisibility(View.GONE);
                if (!fragment.hasQuickAccessData) {

                    fragment.quickAccessBody.setVisibility(View.GONE);

                } else {

                    fragment.quickAccessBody.setVisibility(View.VISIBLE);

                }

            }
            // 403 hands this one folder to reauth and returns; 420 shows the trust-device dialog.
            if (err instanceof HttpException) {
                err.printStackTrace();
                HttpException apiException = (HttpException) err;
                int errCode = apiException.code();
                if (errCode == 403) {
                    new ReauthDialog((BaseActivity) fragment.U(), false, new QuickAccessRetryCallback(this, err));
                    return;
                }
                if (errCode == 420) {
                    AppInfo.showTrustDeviceDialog(fragment.b1());
                }
            }

        }

        @Override
        public void onSuccess(Object o) {
            ListContent listContent = (ListContent) o;
            // This early return comes before the counter, so a reply with one of these codes does
            // not count toward the four.
            if (listContent.resp_code == 105 || listContent.resp_code == 402) {
                AppInfo.showMessageDialog(fragment.U(), listContent.resp_msg);
                return;
            }

            fragment.quickAccessResponses++;
            if (listContent.httpStatusCode == 200) {
                fragment.hasQuickAccessData = true;
                view.setVisibility(View.VISIBLE);
                if(path.equalsIgnoreCase("desktop")) fragment.desktopState = 1 ;
                else if(path.equalsIgnoreCase("downloads")) fragment.downloadsState = 1 ;
                else if(path.equalsIgnoreCase("documents")) fragment.docsState = 1 ;
                else if(path.equalsIgnoreCase("pictures")) fragment.picsState = 1 ;

            } else {
                view.setVisibility(View.GONE);
                if(path.equalsIgnoreCase("desktop")) fragment.desktopState = 0 ;
                else if(path.equalsIgnoreCase("downloads")) fragment.downloadsState = 0 ;
                else if(path.equalsIgnoreCase("documents")) fragment.docsState = 0 ;
                else if(path.equalsIgnoreCase("pictures")) fragment.picsState = 0 ;
            }
            // Can also be reached after earlier errors. For example, three 200 replies and one
            // timeout make 4 and set done, and the failed folder, still -1, is re-requested by
            // applyQuickAccessState on the next refresh.
            if (fragment.quickAccessResponses >= 4) {
                fragment.quickAccessDone = true;
                fragment.quickAccessLoader.setVisibility(View.GONE);
                if (!fragment.hasQuickAccessData) {

                    fragment.quickAccessBody.setVisibility(View.GONE);

                } else {

                    fragment.quickAccessBody.setVisibility(View.VISIBLE);
                }

            }

        }
    }
    /**
     * After a successful reauth, repeats the request for the same folder and frame only. On
     * failure it logs under one fixed tag for every folder and opens the computer list.
     */
    public static class QuickAccessRetryCallback implements ReauthCallback {
        public final QuickAccessCallback parent;
        public final Throwable error;

        public QuickAccessRetryCallback(QuickAccessCallback parent, Throwable error) {
            this.parent = parent;
            this.error = error;
        }

        @Override
        public void onResult(boolean success, boolean finalError, RsInfo latest) {
            if (!finalError && success)
                parent.fragment.loadQuickAccessItem(parent.path,parent.view);
            else {
                parent.fragment.U();
                UploadUtils.logError("myfiles-desktop", error, finalError);
                BaseActivity.openActivity(parent.fragment.U(), ComputerListActivity.class);
            }
        }
    }
    /**
     * When m0() holds, reads the config settings and asks the recent-files DAO for a count by
     * ag_name and userName, returning null; otherwise it returns an empty list.
     */
    public class DriveListTask extends AsyncTask<Void, Void, List<Object>> {
        @Override
        protected List<Object> doInBackground(Void... voids) {
            List<Object> items;
            if (m0()) {
                ConfigSettings settings = MyFilesFragment.this.configStore.getConfigSettings();
                // The DAO is cast to RecentFilesDaoImpl below, so getContentDao must return that
                // type or a ClassCastException follows.
                ContentDao contentDao = AppDatabase.getInstance(a1()).database.getContentDao();

                ((RecentFilesDaoImpl) contentDao).countByMachineAndUser(settings.ag_name, settings.userName);
                items = null;
            } else {
                items = new ArrayList<>();
            }
            return items;
        }

        /**
         * Only calls the superclass; the returned list is not used here.
         */
        @Override
        protected void onPostExecute(List<Object> list) {
            super.onPostExecute(list);
        }
    }}
