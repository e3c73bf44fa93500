/*
 * Shows a move/copy destination picker made of the drives returned by the server's v1/list_drives
 * call and four quick-access folders: desktop, downloads, documents and pictures. onViewCreated
 * wires the views and adapter, then sends one drive request and four folder requests. Their
 * replies land in DriveListCallback and PathListCallback, which update the shared view fields and
 * counters. Choosing a drive or a folder starts MoveCopyActivity with request code 1001, and a 403
 * from any request opens a reauthentication dialog that repeats that same request on success.
 */
package app.myfiles;

import app.reporting.UploadUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.BaseActivity;
import app.adapter.DriveAdapter;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;
import app.shared.AppState;
import app.callback.ItemActionListener;
import app.preferences.RsInfoRepository;
import app.util.HelperClass;

import com.idrive.elvinex.R;

import java.util.HashMap;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.MoveCopyActivity;
import org.elvinex.models.DriveInfo;
import org.elvinex.models.ListContent;
import org.elvinex.models.ListDrive;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

public class MyFilesFragment2 extends ContentActionsFragment {
    public View desktopFrame, docsFrame, downloadsFrame, picturesFrame;
    /**
     * loader belongs to the drive request and quickAccessLoader to the four folder requests;
     * errorLayout can be null, and showError and onComplete check for that.
     */
    public View loader, quickAccessLoader, quickAccessBody, errorLayout;
    public DriveAdapter adapter;
    public RsInfoRepository sessionManager;
    /**
     * Taken from the fragment arguments in w0; the click listeners read IS_COPY from it, and
     * moveCopyListener writes KEY_NAME and IS_COPY into it before passing the whole bundle on.
     */
    public Bundle savedArgs;
    /**
     * DriveAdapter calls this with the chosen drive, and the item must be a DriveInfo.
     */
    public ItemActionListener moveCopyListener = new ItemActionListener() {
        @Override
        public void onInserted(int position, Object item) {
            DriveInfo clickedData = (DriveInfo) item;
            Intent intent = new Intent(b1(), MoveCopyActivity.class);
            // For example, a drive named "C:" whose label is not Root gives "C" and then KEY_NAME
            // "/C:/". A Root label, or a name whose part before ':' is "/", gives "/".
            if(!clickedData.volumeLabel.equalsIgnoreCase("Root")) {
                String volumeLbl = clickedData.name.split(":")[0];
                if (!volumeLbl.equalsIgnoreCase("/"))
                    savedArgs.putString("KEY_NAME", "/" + volumeLbl + ":/");
                else
                    savedArgs.putString("KEY_NAME", "/");
            }else
                savedArgs.putString("KEY_NAME", "/");

            if (AppState.hasCurrentList()) {
                ListContent listContent1 = AppState.getCurrentList();
                AppState.INSTANCE.listContent = listContent1;
            }

            // The value is written back with true as the default, so the bundle always carries
            // IS_COPY explicitly.
            savedArgs.putBoolean("IS_COPY", savedArgs.getBoolean("IS_COPY", true));

            intent.putExtra("key_data", savedArgs);
            startActivityForResult(intent, 1001);

        }
    };

    public MyFilesFragment2() {
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_files_move_copy, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        Context context = b1();
        // Created first because loadDrives reads RsInfo from it and the name bar below reads its
        // config settings.
        sessionManager = new RsInfoRepository(context);
        TextView mFileCount = view.findViewById(R.id.counter);
        loader = view.findViewById(R.id.loader);
        quickAccessBody = view.findViewById(R.id.quick_access_body);
        View qaFrameArrow = view.findViewById(R.id.qaframearrow);
        desktopFrame = view.findViewById(R.id.frame_desktop);
        docsFrame = view.findViewById(R.id.frame_docs);
        downloadsFrame = view.findViewById(R.id.frame_downloads);
        picturesFrame = view.findViewById(R.id.frame_pic);
        quickAccessLoader = view.findViewById(R.id.loader_qaccess);

        // Looked up before any request is sent, so showError has a layout to fill.
        errorLayout = view.findViewById(R.id.error_layout);
        Button btnRetry = view.findViewById(R.id.error_button_retry);
        // Retry repeats only the drive request; the quick-access folders are not requested again.
        btnRetry.setOnClickListener(v -> loadDrives());

        Context context1 = b1();
        // The adapter must exist before loadDrives, because DriveListCallback.onSuccess writes the
        // drives into it.
        adapter = new DriveAdapter(context1, moveCopyListener);
        RecyclerView recyclerView = view.findViewById(R.id.rec);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(b1(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        TextView clientNameView = view.findViewById(R.id.machieNameBar);
        clientNameView.setText("/" + sessionManager.getConfigSettings().machineName);

        loadDrives();

        final View qaAccessToggleBody = view.findViewById(R.id.quick_access_body);
        final View arrowToggle = view.findViewById(R.id.show_hide_quick);
        // The arrow frame and the show/hide view both toggle the same body; toggleQuickAccess
        // casts arrowToggle to ImageView, so show_hide_quick must be an ImageView.
        qaFrameArrow.setOnClickListener(v -> {
            toggleQuickAccess(qaAccessToggleBody, arrowToggle);
        });
        (view.findViewById(R.id.show_hide_quick))
                .setOnClickListener(v -> {
                    toggleQuickAccess(qaAccessToggleBody, arrowToggle);
                });

        (view.findViewById(R.id.frame_desktop))
                .setOnClickListener(new DesktopClickListener(this));
        (view.findViewById(R.id.frame_downloads))
                .setOnClickListener(new DownloadsClickListener(this));
        (view.findViewById(R.id.frame_docs))
                .setOnClickListener(new DocumentsMoveCopyClickListener(this));
        (view.findViewById(R.id.frame_pic))
                .setOnClickListener(new PicturesMoveCopyClickListener(this));

        // The quick-access loader stays visible until four folder replies have been counted in
        // failureCount.
        quickAccessLoader.setVisibility(View.VISIBLE);
        loadPathContents("desktop",desktopFrame);
        loadPathContents("downloads", downloadsFrame);
        loadPathContents("documents", docsFrame);
        loadPathContents("pictures", picturesFrame);
    }

    public boolean contentLoaded = false;
    public int failureCount = 0;

    /**
     * Requests page 0 of one named folder, 50 entries, ascending. The reply goes to a
     * PathListCallback bound to that folder's frame, so it shows or hides only that tile.
     */
    public final void loadPathContents(String path, View frame) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Path", path);
        params.put("Ascending", true);
        params.put("pagesize", 50);
        params.put("pagenumber", 0);
        params.put("trans_id", AppInfo.getTransId(U()));

        subscribe(getApiService().list(AppInfo.getAuthToken(U()), params), new PathListCallback(this, frame, path));
    }

    /**
     * The endpoint is appended straight onto rs_url, so rs_url must already end in '/' for the
     * path to come out as ".../v1/list_drives".
     */
    public final void loadDrives() {
        loader.setVisibility(View.VISIBLE);
        HashMap<String, Object> params2 = new HashMap<>();
        RsInfo rsInfo = sessionManager.getRsInfo();
        String url = new StringBuilder(rsInfo.rs_url).append("v1/list_drives").toString();
        params2.put("trans_id", AppInfo.getTransId(U()));
        subscribe(getApiService().listDrives(AppInfo.getAuthToken(U()), url), new DriveListCallback(this, url));
    }

    /**
     * The arrow image is swapped to match the new state; any state other than VISIBLE, INVISIBLE
     * included, counts as hidden and becomes VISIBLE.
     */
    public final void toggleQuickAccess(final View qaAccessToggleBody, final View arrowToggle) {
        if(qaAccessToggleBody.getVisibility() == View.VISIBLE){
            qaAccessToggleBody.setVisibility(View.GONE);
            ((ImageView)arrowToggle).setImageResource(R.drawable.arrow_down);
        }else{
            qaAccessToggleBody.setVisibility(View.VISIBLE);
            ((ImageView)arrowToggle).setImageResource(R.drawable.arrow_up);
        }
    }

    /**
     * Without arguments, savedArgs keeps its earlier value, which is null on a new instance.
     */
    @Override
    public void w0(Bundle savedInstanceState) {
        super.w0(savedInstanceState);

        if(getArguments() != null) {
            savedArgs = getArguments();
        }
    }

    /**
     * finish() is called on U() only for request 1001 with RESULT_OK; a cancelled or other result
     * leaves things unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1001 && resultCode == Activity.RESULT_OK)
            U().finish();
    }

    /**
     * The second text and the image appear only when HelperClass.isNetworkAvailable returns false.
     * Nothing happens while errorLayout is null.
     */
    public static void showError(MyFilesFragment2 fragment, String error) {
        int visibility = View.VISIBLE;
        if (fragment.errorLayout != null) {
            fragment.errorLayout.setVisibility(View.VISIBLE);
            TextView errtv = fragment.errorLayout.findViewById(R.id.errortv);
            TextView errtv2 = fragment.errorLayout.findViewById(R.id.errortv2);
            ImageView errIm = fragment.errorLayout.findViewById(R.id.error_img);
            errtv.setText(error);
            if (HelperClass.isNetworkAvailable(fragment.b1()))
                visibility = View.GONE;
            errtv2.setVisibility(visibility);
            errIm.setVisibility(visibility);
        }
    }

    /**
     * Constructed with fragment.super() because RequestObserver2 is an inner class of
     * ContentActionsFragment and needs the fragment as its enclosing instance.
     */
    private static class DriveListCallback extends RequestObserver2  {
        private final MyFilesFragment2 fragment;
        private final String url;

        public DriveListCallback(MyFilesFragment2 fragment, String url) {
            fragment.super();
            this.fragment = fragment;
            this.url = url;
        }

        /**
         * Every failure shows the no-connection message, and an HttpException with status 403 also
         * opens a reauthentication dialog.
         */
        @Override
        public void onFailure(Throwable throwable) {
            super.onFailure(throwable);
            fragment.loader.setVisibility(View.GONE);
            showError(fragment, "No Internet Connection");
            if (throwable instanceof HttpException) {
                throwable.printStackTrace(); HttpException e = (HttpException) throwable;
                int httpStatusCode = e.code();
                if (httpStatusCode == 403) {
                    new ReauthDialog((BaseActivity) fragment.U(), false, new DriveAuthRetryCallback(this, throwable));
                }
            }
        }

        /**
         * If reauthentication succeeds without error, a fresh drive request is sent. Otherwise the
         * failure is logged, tagged with the drive URL, and ComputerListActivity is opened.
         */
        private static class DriveAuthRetryCallback implements ReauthCallback {
            private final DriveListCallback owner;
            private final Throwable error;

            public DriveAuthRetryCallback(DriveListCallback owner, Throwable error) {
                this.owner = owner;
                this.error = error;
            }

            @Override
            public void onResult(boolean isSuccess, boolean isError, RsInfo rsInfo) {
                if (!isError && isSuccess) {
                    reloadDrives(owner.fragment);
                } else {
                    owner.fragment.U();
                    UploadUtils.logFailure("myfiles-fetch"+owner.url, error, isError);
                    BaseActivity.launchActivity(owner.fragment.U(), ComputerListActivity.class);
                }
            }
        }

        /**
         * Codes 105 and 402 only show resp_msg. HTTP 200 with at least one drive fills the
         * adapter, while 200 with an empty list leaves it untouched. Any other status shows the
         * error layout and a toast with errorMsg.
         */
        @Override
        public void onSuccess(Object data) {
            ListDrive listDrive = (ListDrive) data;
            int rspCode = listDrive.resp_code;
            switch (rspCode) {
                case 105:
                case 402:
                    AppInfo.showMessage(fragment.U(), listDrive.resp_msg);
                    break;
                default:
                    if (listDrive.httpStatusCode == 200) {
                        if (listDrive.drivesInfo.size() > 0) {
                            fragment.adapter.setDrives(listDrive.drivesInfo); // might be only 1 item!
                            if(listDrive.drivesInfo.size() == 1){
                                DriveInfo reloadPath = listDrive.drivesInfo.get(0);
                                reloadPath.volumeLabel.equalsIgnoreCase("Root");
                            }
                        }
                    } else {
                        showError(fragment, "No Internet Connection");
                        Toast.makeText(fragment.b1(), listDrive.errorMsg, Toast.LENGTH_SHORT).show();
                    }
            }
        }

        /**
         * Also hides any error layout, so a completed request clears an error shown earlier, for
         * example after a retry.
         */
        @Override
        public void onComplete() {
            fragment.loader.setVisibility(View.GONE);
            if (fragment.errorLayout != null)
                fragment.errorLayout.setVisibility(View.GONE);
        }
    }

    public static void reloadDrives(MyFilesFragment2 fragment){
        fragment.loadDrives();
    }

    /**
     * failureCount counts every finished folder request, successful or not, except replies with
     * code 105 or 402. Once it reaches four, the loader is hidden and the body stays visible only
     * if some folder returned HTTP 200.
     */
    private static class PathListCallback extends RequestObserver2 {
        private final MyFilesFragment2 fragment;
        private final View frame;
        private final String path;

        public PathListCallback(MyFilesFragment2 fragment, View frame, String path) {
            fragment.super();
            this.fragment = fragment;
            this.frame = frame;
            this.path = path;
        }

        @Override
        public void onSuccess(Object data) {
            ListContent listContent1 = (ListContent) data;
            int respCode = listContent1.resp_code;
            switch (respCode) {
                case 105:
                case 402:
                    AppInfo.showMessage(fragment.U(), listContent1.resp_msg);
                    break;
                default:
                    // Example: desktop 200, downloads 500, documents 200, then pictures fails. The
                    // count reaches 4 on the last reply, contentLoaded is true, and the body stays
                    // visible with the desktop and documents tiles.
                    fragment.failureCount++;
                    if (listContent1.httpStatusCode == 200){
                        fragment.contentLoaded = true;
                        frame.setVisibility(View.VISIBLE);
                    }else
                        frame.setVisibility(View.GONE);
                    if(fragment.failureCount >=4) {
                        fragment.quickAccessLoader.setVisibility(View.GONE);
                        if (!fragment.contentLoaded)
                            fragment.quickAccessBody.setVisibility(View.GONE);
                        else
                            fragment.quickAccessBody.setVisibility(View.VISIBLE);

                    }
            }
        }

        /**
         * A failure hides this folder's tile and counts toward the four replies just as a success
         * does. Status 403 then opens reauthentication, and 420 shows the trust-device dialog.
         */
        @Override
        public void onFailure(Throwable e) {
            fragment.failureCount++;
            frame.setVisibility(View.GONE);
            if(fragment.failureCount >=4) {
                fragment.quickAccessLoader.setVisibility(View.GONE);
                if (!fragment.contentLoaded)
                    fragment.quickAccessBody.setVisibility(View.GONE);
                else
                    fragment.quickAccessBody.setVisibility(View.VISIBLE);

            }
            if (e instanceof HttpException) {
                e.printStackTrace(); int id = ((HttpException) e).code();
                if (id == 403) {
                    new ReauthDialog((BaseActivity) fragment.U(), false, new PathAuthRetryCallback(this, e));
                } else if (id == 420) {
                    AppInfo.showTrustDeviceDialog(fragment.b1());
                }
            }
        }

        /**
         * If reauthentication succeeds, the same path is requested again into the same frame.
         * Otherwise the failure is logged and ComputerListActivity is opened.
         */
        private class PathAuthRetryCallback implements ReauthCallback {
            private final PathListCallback owner;
            private final Throwable error;

            public PathAuthRetryCallback(PathListCallback owner, Throwable error) {
                this.owner = owner;
                this.error = error;
            }

            @Override
            public void onResult(boolean isSuccess, boolean isError, RsInfo rsInfo) {
                if (!isError && isSuccess) {
                    reloadPath(owner.fragment, owner.path, owner.frame);
                } else {
                    owner.fragment.U();
                    UploadUtils.logFailure("myfiles-desktop", error, isError);
                    BaseActivity.launchActivity(owner.fragment.U(), ComputerListActivity.class);
                }
            }
        }
    }

    /**
     * A retried reply raises failureCount past four, so the quick-access loader is simply hidden
     * again.
     */
    public static void reloadPath(MyFilesFragment2 fragment, String path, View frame) {
        fragment.loadPathContents(path, frame);
    }
}
