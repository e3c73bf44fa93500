/*
 * Shows the drives of the session's machine and four quick access folder tiles, and opens a chosen
 * location in DashboardUploadActivity. onViewCreated binds the views, then starts one drive list
 * request, answered by DriveListCallback into driveAdapter. It also starts one folder request per
 * tile, each answered by a FolderListCallback that updates the shared listLoaded and failureCount
 * fields. Drive clicks and the desktop tile launch the activity with request code 1001, and
 * onActivityResult finishes the host activity when that request returns RESULT_OK. Retry callbacks
 * re-enter through the static reloadDrives and loadFolder helpers.
 */
package app.myfiles;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

import app.adapter.DriveAdapter;
import app.callback.ItemActionListener;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.util.HelperClass;

import java.util.HashMap;

import org.elvinex.activities.DashboardUploadActivity;
import org.elvinex.models.DriveInfo;
import org.elvinex.models.RsInfo;

/**
 * {@code FilesFragment} lists the drives and quick access folders of the selected machine
 * and opens them in {@link DashboardUploadActivity}.
 */
public class FilesFragment extends BaseFragment {

    /**
     * Turns a clicked drive into a KEY_NAME path stored in dataBundle, then launches the upload
     * activity with that bundle.
     */
    public ItemActionListener itemClickListener=new ItemActionListener() {
        @Override
        public void onInserted(int position, Object data) {
            DriveInfo df = (DriveInfo)data;
            Intent dashboardUploadIntent = new Intent(b1(), DashboardUploadActivity.class);
            if(!df.volumeLabel.equalsIgnoreCase("Root"))
            {
                   // Only the text before the first colon is kept. For a name "C:" the path
                   // becomes "/C:/". A Root volume, or a name whose first part is "/", maps to
                   // "/".
                   String[] nm=df.name.split(":");
                   if(!nm[0].equalsIgnoreCase("/"))
                   {
                       dataBundle.putString("KEY_NAME", "/" + nm[0] + ":/");
                   }
                   else {
                       dataBundle.putString("KEY_NAME", "/");
                   }
            }
            else
            {
                 dataBundle.putString("KEY_NAME", "/");
            }
            // Writes IS_COPY back explicitly, defaulting to true, so the launched activity always
            // finds the key.
            dataBundle.putBoolean("IS_COPY",dataBundle.getBoolean("IS_COPY", true));
            // The fragment's own arguments bundle is sent, so KEY_NAME stays in it and is
            // overwritten on the next click.
            dashboardUploadIntent.putExtra("key_data",dataBundle);
            startActivityForResult(dashboardUploadIntent,1001 );
        }

    };
    /**
     * Built in onViewCreated from the context. It supplies the remote session info and the machine
     * name.
     */
    public RsInfoRepository sessionManager;
    /**
     * Shown while the drive list request runs and hidden by DriveListCallback on completion or
     * error.
     */
    public View loader;
    /**
     * Filled by DriveListCallback when the drive list arrives.
     */
    public DriveAdapter driveAdapter;
    /**
     * The fragment arguments, assigned in onCreate. It is read and written by the click handlers.
     */
    public Bundle dataBundle;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_files_move_copy, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Context context = b1();
        sessionManager = new RsInfoRepository(context);
        TextView counter = view.findViewById(R.id.counter);
        loader = view.findViewById(R.id.loader);
        quickAccessBody = view.findViewById(R.id.quick_access_body);
        view.findViewById(R.id.qaframearrow);
        desktopFrame = view.findViewById(R.id.frame_desktop);
        downloadsFrame = view.findViewById(R.id.frame_downloads);
        documentsFrame = view.findViewById(R.id.frame_docs);
        picturesFrame = view.findViewById(R.id.frame_pic);
        quickAccessLoader = view.findViewById(R.id.loader_qaccess);
        errorLayout = view.findViewById(R.id.error_layout);

        final Button retryButton = view.findViewById(R.id.error_button_retry);

        // Retry reruns only the drive list request, not the quick access folders.
        retryButton.setOnClickListener(v -> loadDrives());

        driveAdapter=new DriveAdapter(b1(),itemClickListener);
        RecyclerView rec = view.findViewById(R.id.rec);
        rec.setHasFixedSize(true);
        rec.setNestedScrollingEnabled(false);
        rec.setLayoutManager(new LinearLayoutManager(b1(), LinearLayoutManager.VERTICAL, false));
        rec.setAdapter(driveAdapter);

        TextView rsLabel=view.findViewById(R.id.machieNameBar);
        // The bar shows the machine name with a leading slash, for example "/Office-PC".
        rsLabel.setText(new StringBuilder().append("/").append(sessionManager.getConfigSettings().machineName).toString());

        loadDrives();

        // These views are looked up again by id, and the toggle lambdas capture these locals.
        View quickAccessBody = view.findViewById(R.id.quick_access_body);
        View showHide = view.findViewById(R.id.show_hide_quick);
        View showHideView = view.findViewById(R.id.qaframearrow);
        showHideView.setOnClickListener(v -> toggleQuickAccess(quickAccessBody, showHide));
        showHide.setOnClickListener(v -> toggleQuickAccess(quickAccessBody, showHide));

        view.findViewById(R.id.frame_desktop).setOnClickListener(new DesktopClickListener2(this));

        view.findViewById(R.id.frame_downloads).setOnClickListener(new UploadClickListener2(this));

        view.findViewById(R.id.frame_docs).setOnClickListener(new UploadClickListener3(this));

        view.findViewById(R.id.frame_pic).setOnClickListener(new UploadClickListener(this));

        // The loader stays visible until FolderListCallback has counted four responses.
        quickAccessLoader.setVisibility(View.VISIBLE);

        // One request per tile. Each response, success or error, counts toward the shared
        // four-response threshold.
        fetchFolder("desktop", desktopFrame);
        fetchFolder("downloads", downloadsFrame);
        fetchFolder("documents", documentsFrame);
        fetchFolder("pictures", picturesFrame);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // dataBundle is taken from getArguments() only when getArguments() is non-null.
       if(getArguments()!=null) {
           this.dataBundle = getArguments();
       }
    }

    public final void loadDrives() {
        // The loader is hidden again by DriveListCallback in onComplete or onError.
        this.loader.setVisibility(View.VISIBLE);
        HashMap map = new HashMap();
       RsInfo sessionDTO = this.sessionManager.getRsInfo();

        // The endpoint is the session's rs_url with "v1/list_drives" appended. The same string
        // goes to the callback for failure logging.
        String list = new StringBuilder().append(sessionDTO.rs_url).append("v1/list_drives").toString();
        map.put("trans_id", AppInfo.nextTransactionId(U()));
        // The auth token comes from the host activity.
        subscribe(this.getApiService().listDrives(AppInfo.getAuthToken(this.U()), list), new DriveListCallback(this, list));
    }

    public final void toggleQuickAccess (View quickAccessBody, View showHide) {
        // Flips the quick access body between visible and gone and swaps the arrow icon to match.
        if (quickAccessBody.getVisibility() == View.VISIBLE) {
            quickAccessBody.setVisibility(View.GONE);
            ((ImageView) showHide).setImageResource(R.drawable.arrow_down);
        } else {
            quickAccessBody.setVisibility(View.VISIBLE);
            ((ImageView) showHide).setImageResource(R.drawable.arrow_up);
        }
    }

    /**
     * Does nothing when errorLayout is null. The secondary text and image appear only when no
     * network is available.
     */
    public static void showError(FilesFragment fragment, String message) {
        if (fragment.errorLayout != null) {
            fragment.errorLayout.setVisibility(View.VISIBLE); // Show the error layout
            TextView errorText = fragment.errorLayout.findViewById(R.id.errortv);
            TextView errorText2 = fragment.errorLayout.findViewById(R.id.errortv2);
            ImageView errorImage = fragment.errorLayout.findViewById(R.id.error_img);
            errorText.setText(message);

            boolean isNetworkAvailable = HelperClass.isNetworkAvailable(fragment.b1());
            int visibility = isNetworkAvailable ? View.GONE : View.VISIBLE;
            errorText2.setVisibility(visibility);
            errorImage.setVisibility(visibility);
        }
    }

    /**
     * Static entry used by DriveRetryCallback after a successful re-login.
     */
    public static void reloadDrives(FilesFragment fragment) {
        fragment.loadDrives();
    }

    /**
     * Static entry used by FolderRetryCallback to refetch a single tile.
     */
    public static void loadFolder(FilesFragment fragment, String path, View view) {
        fragment.fetchFolder(path, view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any launch with request code 1001 that returns RESULT_OK closes the host activity.
        if(requestCode==1001 && resultCode== Activity.RESULT_OK)
        {
            U().finish();
        }
    }


    /**
     * Set to true once any quick access folder answers with HTTP 200.
     */
    public boolean listLoaded = false;
    /**
     * Incremented for every folder response counted by FolderListCallback, successful or not, and
     * compared against 4.
     */
    public int failureCount = 0;
    public View downloadsFrame,documentsFrame,picturesFrame,quickAccessBody,quickAccessLoader,desktopFrame,errorLayout;


    /**
     * Requests the first page (pagenumber 0) of up to 50 entries of the named folder in ascending
     * order, with a fresh transaction id. The tile view goes to the callback.
     */
    public final void fetchFolder(String folderName, View view) {
        HashMap<String, Object> requestDTO = new HashMap<>();
        requestDTO.put("Path", folderName);
        requestDTO.put("Ascending", Boolean.TRUE);
        requestDTO.put("pagesize", 50);
        requestDTO.put("pagenumber", 0);
        requestDTO.put("trans_id", AppInfo.nextTransactionId(U()));

        this.subscribe(this.getApiService().list(AppInfo.getAuthToken(U()), requestDTO), new FolderListCallback(this, view, folderName));
    }
}
