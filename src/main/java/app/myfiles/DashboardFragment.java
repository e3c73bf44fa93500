/*
 * Builds a dashboard screen for five file categories (documents, images, videos, music and
 * archives): it shows a count for each, four thumbnails each for images and videos, an embedded
 * recent-files list, and entry points into per-type browsing and search. Each category has its own
 * load method, which bumps a per-category attempt counter and subscribes a matching callback. A
 * successful callback stores the ListContent, sets that category's flag in loadStatus, redraws its
 * views and adds to loadedCount, which marks allLoaded at five. Failures share one retry dialog,
 * one poor-network toast flag and one authPending flag across all five categories. The count and
 * thumbnail views looked up in T0 must be set before any reply arrives, because the result
 * handlers write to them directly.
 */
package app.myfiles;

import app.dialog.ActionSheetDialog;

import androidx.fragment.app.FragmentActivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.ContentDao;
import app.recentfiles.dao.RecentFilesDaoImpl;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.util.HelperClass;
import app.util.ImageLoader;

import java.net.SocketTimeoutException;

import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.SSLHandshakeException;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.FileTypeActivity;
import org.elvinex.activities.SearchScreenActivity;
import org.elvinex.activities.ViewAllRecent;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.Content;
import org.elvinex.models.DashboardFailReq;
import org.elvinex.models.HomeNavModel;
import org.elvinex.models.ListContent;
import org.elvinex.models.RsInfo;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

import app.reporting.UploadUtils;

import com.idrive.elvinex.R;

public class DashboardFragment extends BaseFragment {

    public static boolean dashboardFlag;

    /**
     * Request codes given to startActivityForResult by the open methods. r0 matches on them to
     * refetch only the category the user just browsed, so the five values must stay distinct.
     */
    public int archiveRequestCode = 103;
    public int musicRequestCode = 102;
    public int docRequestCode = 104;
    public int photosRequestCode = 100;
    public int videosRequestCode = 101;

    /**
     * Category count labels. Each is filled as "(n)", where n is HelperClass.formatCount applied
     * to the reply's totalRecords.
     */
    public TextView docCountText;
    public TextView videoCountText;
    public TextView imgCountText;
    public TextView musicCountText;
    public TextView arCountText;
    /**
     * Per-category success flags. Each flag is set true by its category's update method, and the
     * object is replaced only in w0. The retry dialog closes only when all five flags are true.
     */
    public DashboardFailReq loadStatus = new DashboardFailReq();
    /**
     * Created lazily by showRetryDialog when a failure has used up its automatic retry, then
     * reused for later failures; w0 sets it back to null.
     */
    public Dialog retryDialog;


    /**
     * Four thumbnail slots each. Slot i receives the i-th item of the reply, which is why the
     * image and video requests ask for a page size of four.
     */
    public ImageView[] imageThumbs = new ImageView[4];
    public ImageView[] videoThumbs = new ImageView[4];

    /**
     * Shared by all five categories, so the poor-network toast appears at most once until w0
     * clears it.
     */
    public boolean poorNetShown = false;
    /**
     * Successful category replies counted since the last reloadAll. When it reaches five,
     * allLoaded is set, and q0 then redraws from cached replies instead of refetching everything.
     */
    public int loadedCount = 0;
    public boolean allLoaded = false;

    /**
     * Last successful reply per category, kept so q0 can redraw without a network call. Null means
     * that category has not loaded yet.
     */
    public ListContent docContent = null, imageContent = null, videoContent = null;
    public ListContent musicContent = null, archiveContent = null;
    /**
     * True while a re-authentication dialog is pending. When several categories get a 403 at once,
     * only the first opens a dialog; each auth callback clears the flag.
     */
    public boolean authPending = false;
    /**
     * Attempt counters, incremented by every load call and reset only in w0. A timeout or TLS
     * handshake failure is retried automatically only while the counter is exactly one. Example:
     * the first load fails at count 1 and retries; the retry fails at count 2, so the retry dialog
     * is shown instead.
     */
    public int musicRetryCount;
    public int archiveRetryCount;
    public int imageRetryCount;
    public int videoRetryCount;
    public int docRetryCount;
    /**
     * Stored by updateSeeAllVisibility so that P0 can rerun it later without being given a view.
     */
    public View rootView;
    public RsInfoRepository mediaHelper;

    static {
        // Lets AppCompat inflate vector drawables referenced from resources on older platform
        // versions; it runs once, when the class is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public View A0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dashboard, container, false);
        return v;
    }

    @Override
    public void T0(View view, Bundle savedInstanceState) {
        RecentFilesFragment recent=new RecentFilesFragment();
        recent.showHeader = false;
        final Bundle args = new Bundle();
        args.putBoolean("isLimited", true);
        args.putInt("limit", 20);
        // The isLimited and limit arguments reach the recent fragment through f1, before its
        // transaction is committed.
        recent.f1(args);

        FragmentManager transaction= W();
        FragmentTransaction ft= transaction.beginTransaction();
        // Uses replace rather than add, so building this view again leaves a single recent list in
        // the frame instead of stacking a second one on top.
        ft.replace(R.id.recentFrame, recent, null);
        ft.commit();

        View view1a= view.findViewById(R.id.seeall);
        view1a.setOnClickListener(new PagerTopClickListener(this));
        // Besides setting the link's visibility, this stores the view in rootView; P0 does nothing
        // until that has happened.
        updateSeeAllVisibility(view);

        View container = view.findViewById(R.id.dashboard_container);

        View view1 = view.findViewById(R.id.searchFrame);

        // Slot order is fill order: the first item of a video reply goes into imgv1, and likewise
        // img1 takes the first image.
        videoThumbs[0] = (ImageView) view.findViewById(R.id.imgv1);
        videoThumbs[1] = (ImageView) view.findViewById(R.id.imgv2);
        videoThumbs[2] = (ImageView) view.findViewById(R.id.imgv3);
        videoThumbs[3] = (ImageView) view.findViewById(R.id.imgv4);

        imageThumbs[0] = (ImageView) view.findViewById(R.id.img1);
        imageThumbs[1] = (ImageView) view.findViewById(R.id.img2);
        imageThumbs[2] = (ImageView) view.findViewById(R.id.img3);
        imageThumbs[3] = (ImageView) view.findViewById(R.id.img4);

        docCountText = (TextView) view.findViewById(R.id.doc_count);
        videoCountText = (TextView) view.findViewById(R.id.vid_count);
        imgCountText = (TextView) view.findViewById(R.id.img_count);
        musicCountText = (TextView) view.findViewById(R.id.music_count);
        arCountText = (TextView) view.findViewById(R.id.ar_count);


        // Each category tile opens FileTypeActivity filtered to its own type. The result comes
        // back through r0, which refreshes that category.
        view.findViewById(R.id.limg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotos();
            }
        });

        view.findViewById(R.id.lmusic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMusic();
            }
        });

        view.findViewById(R.id.ldoc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDocuments();
            }
        });

        view.findViewById(R.id.lzip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openArchives();
            }
        });

        view.findViewById(R.id.lvideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideos();
            }
        });

        view.findViewById(R.id.search_view).setOnClickListener(new SearchClickListener(this));

        view.findViewById(R.id.search_edt).setOnClickListener(new SearchClickListener2(this));

        // Only this lookup is null-checked. Every other findViewById above assumes its view exists
        // in the layout.
        View bottomSheetView = view.findViewById(R.id.filter);
        if (bottomSheetView != null)
        bottomSheetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
    }

    @SuppressLint("WrongConstant")
    public final void updateSeeAllVisibility(View root) {
        rootView = root;
        ContentDao rfiles= AppDatabase.getInstance(a1()).database.getContentDao();
        SharedPreferences sharedPreferences = a1().getSharedPreferences("my_app", a1().MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        String json = sharedPreferences.getString("CONFIG_MODEL", "");
        // Gson yields null for the empty default returned when CONFIG_MODEL is absent. A new
        // ConfigSettings is used in that case, so reading its fields cannot throw.
        ConfigSettings configSettings = gson.fromJson(json, ConfigSettings.class);
        if (configSettings == null) {
            // Handle potential null value
            configSettings = new ConfigSettings();
        }
        String ag_name = configSettings.ag_name;

        // The same preferences entry is read and parsed a second time to get the user name, with
        // the same fallback when parsing gives null.
        SharedPreferences sharedPreferences1 = a1().getSharedPreferences("my_app", a1().MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sharedPreferences1.edit();

        Gson gson1 = new Gson();
        String json1 = sharedPreferences1.getString("CONFIG_MODEL", "");
        ConfigSettings configSettings1 = gson1.fromJson(json1, ConfigSettings.class);
        if (configSettings1 == null) {
            // Handle potential null value
            configSettings1 = new ConfigSettings();
        }
        String userName1 = configSettings1.userName;
        // Casts the DAO to RecentFilesDaoImpl and its result to ArrayList, so this relies on
        // AppDatabase handing back that implementation. Only the row count is used.
        int count = ((ArrayList) ((RecentFilesDaoImpl) rfiles).getAllByMachineAndUser(ag_name, userName1)).size();

        View seeAllView = root.findViewById(R.id.seeall);
        // Example: zero matching rows sets the link to GONE, which also frees its layout space;
        // one or more rows makes it visible.
        if(count > 0) {
            seeAllView.setVisibility(View.VISIBLE);
        } else {
            seeAllView.setVisibility(View.GONE);
        }
    }

    @Override
    public void q0(Bundle savedInstanceState) {

        if (!allLoaded) {
            reloadAll();
        } else {
            if (docContent != null) updateDocumentCount(docContent);
            else loadDocuments();

            if (imageContent != null) showImageThumbnails(imageContent);
            else loadImages();

            if (videoContent != null) showVideoThumbnails(videoContent);
            else loadVideos();

            if (musicContent != null) updateMusicCount(musicContent);
            else loadMusic();

            if (archiveContent != null) updateArchiveCount(archiveContent);
            else loadArchives();
        }

    }

    public void openPhotos() {
        // Each open method wraps the category's HomeNavModel in a Bundle under key_data with
        // homeDir true, adds a TITLE extra, and starts the activity with its own request code so
        // that r0 can refresh that category afterwards.
        Intent intent = new Intent(b1(), FileTypeActivity.class);

        final Bundle args = new Bundle();
        args.putParcelable("key_data", new HomeNavModel("image_only", true, "Images"));
        args.putBoolean("homeDir", true);
        intent.putExtra("key_data", args);
        intent.putExtra("TITLE", "Photos");
        startActivityForResult(intent, photosRequestCode);
    }

    public void openMusic() {
        Intent intent = new Intent(b1(), FileTypeActivity.class);
        final Bundle args = new Bundle();
        args.putParcelable("key_data", new HomeNavModel("audio_only", true, "Music"));
        args.putBoolean("homeDir", true);
        // Only the music Bundle also carries TITLE inside it, in addition to the TITLE intent
        // extra.
        args.putString("TITLE", "Music");
        intent.putExtra("key_data", args);
        intent.putExtra("TITLE", "Music");
        startActivityForResult(intent, musicRequestCode);
    }

    public void openDocuments() {
        Intent intent = new Intent(b1(), FileTypeActivity.class);

        final Bundle args = new Bundle();
        args.putParcelable("key_data", new HomeNavModel("document_only", true, "Documents"));
        args.putBoolean("homeDir", true);
        intent.putExtra("key_data", args);
        intent.putExtra("TITLE", "Documents");
        startActivityForResult(intent, docRequestCode);
    }

    public void openArchives() {
        Intent intent = new Intent(b1(), FileTypeActivity.class);

        final Bundle args = new Bundle();
        args.putParcelable("key_data", new HomeNavModel("compressed_only", true, "Archives"));
        args.putBoolean("homeDir", true);
        intent.putExtra("key_data", args);
        intent.putExtra("TITLE", "Archives");
        startActivityForResult(intent, archiveRequestCode);
    }

    public void openVideos() {
        Intent intent = new Intent(b1(), FileTypeActivity.class);

        final Bundle args = new Bundle();
        args.putParcelable("key_data", new HomeNavModel("video_only", true, "Videos"));
        args.putBoolean("homeDir", true);
        intent.putExtra("key_data", args);
        intent.putExtra("TITLE", "Videos");
        startActivityForResult(intent, videosRequestCode);
    }


    /**
     * Sets the document flag, shows the count and then runs the dismiss check.
     * DocumentCallback.onSuccess depends on this, because it does not call
     * dismissRetryDialogIfLoaded itself; q0's cached redraw also passes through here.
     */
    public void updateDocumentCount(ListContent listContent) {
        loadStatus.isDocSuccess = true;
        docCountText.setText("(" + HelperClass.formatCount(listContent.totalRecords) + ")");
        dismissRetryDialogIfLoaded();
    }

    /**
     * Sets the archive flag and shows the count. Closing the retry dialog is left to the caller;
     * ArchiveCallback.onSuccess does it right after.
     */
    public void updateArchiveCount(ListContent listContent) {
        loadStatus.isArchiveSuccess = true;
        arCountText.setText("(" + HelperClass.formatCount(listContent.totalRecords) + ")");
    }

    public void updateMusicCount(ListContent listContent) {
        loadStatus.isMusicSuccess = true;
        musicCountText.setText("(" + HelperClass.formatCount(listContent.totalRecords) + ")");
    }

    /**
     * Sets the video flag, shows the count, and loads the thumbnail of result i into
     * videoThumbs[i]. Slots past the returned items are not reset, so they keep whatever they last
     * showed.
     */
    public void showVideoThumbnails(ListContent videoContent) {
        loadStatus.isVideoSuccess = true;
        videoCountText.setText("(" + HelperClass.formatCount(videoContent.totalRecords) + ")");

        for (int i = 0; i < videoContent.contents.size(); i++) {
            Content content = videoContent.contents.get(i);
            b1();
            ImageView imageView = videoThumbs[i];
            FragmentActivity activity = a1();
            String path = content.path;
            String name = content.name;
            mediaHelper.getRsInfo();
            mediaHelper.getRsInfo();

            // Asks for a 70 by 65 thumbnail by appending the size as a query string to the URL
            // built from the item's path and name.
            ImageLoader.displayFade(imageView, HelperClass.getThumbnailUrl(activity, path, name, "") + "?width=70&height=65");
        }
    }

    public final void showImageThumbnails(ListContent imageContent) {
        loadStatus.isImgSuccess = true;
        imgCountText.setText("(" + HelperClass.formatCount(imageContent.totalRecords) + ")");

        // With fewer than four results, all four slots are first reset to the placeholder, and the
        // loop then overwrites the leading ones. Example: a reply with two images leaves slots 2
        // and 3 on the placeholder, so no thumbnail from an earlier reply is left behind.
        if (imageContent.contents.size() < 4) {
            imageThumbs[0].setImageResource(R.drawable.placeholder);
            imageThumbs[1].setImageResource(R.drawable.placeholder);
            imageThumbs[2].setImageResource(R.drawable.placeholder);
            imageThumbs[3].setImageResource(R.drawable.placeholder);
        }
        for (int i = 0; i < imageContent.contents.size(); i++) {
            Content content = imageContent.contents.get(i);
            b1();
            ImageView imageView = imageThumbs[i];
            FragmentActivity activity = a1();
            String path = content.path;
            String name = content.name;
            mediaHelper.getRsInfo();
            mediaHelper.getRsInfo();

            // Same 70 by 65 sizing as the video thumbnails.
            ImageLoader.displayFade(imageView, HelperClass.getThumbnailUrl(activity, path, name, "") + "?width=70&height=65");
        }
    }

    public void openRecentActivity() {
        // Builds the intent for the full recent-files screen and passes it to o1, the same way
        // openSearch does.
        Intent intent = new Intent(b1(), ViewAllRecent.class);
        o1(intent);
    }

    /**
     * Offers six filters in an ActionSheetDialog. The order of the items must stay in step with
     * openCategory, which reads position 0 as all files and positions 1 to 5 as documents, images,
     * videos, music and archives.
     */
    public void showFilterDialog(){
        new ActionSheetDialog(b1());
        ActionSheetDialog actionSheetDialogContextMenu = new ActionSheetDialog(b1());
        actionSheetDialogContextMenu.addSheetItem("All Files / Folders", Color.parseColor("#007AFF"));
        actionSheetDialogContextMenu.addSheetItem("Documents", Color.parseColor("#007AFF"));
        actionSheetDialogContextMenu.addSheetItem("Images", Color.parseColor("#007AFF"));
        actionSheetDialogContextMenu.addSheetItem("Videos", Color.parseColor("#007AFF"));
        actionSheetDialogContextMenu.addSheetItem("Music", Color.parseColor("#007AFF"));
        actionSheetDialogContextMenu.addSheetItem("Archives", Color.parseColor("#007AFF"));
        actionSheetDialogContextMenu.setCanceledOnTouchOutside(true);
        actionSheetDialogContextMenu.setCancelText("Cancel", Color.parseColor("#FF3B30"), 18.0F, false);
        // PageSelectedListener receives item clicks for this sheet and is given this fragment.
        actionSheetDialogContextMenu.itemClickCallback = new PageSelectedListener(this);
        actionSheetDialogContextMenu.show();
    }
    /**
     * Picks the search type filter for a sheet position. Position 0 leaves the model null, so
     * search opens without a type. Any position outside 0 to 5 returns without opening anything.
     * Example: position 3 opens search with a video_only model.
     */
    public void openCategory(int pos) {
        HomeNavModel homeNavModel = null;

        if (pos == 1) {
            homeNavModel = new HomeNavModel("document_only", true, "Documents");
        } else if (pos == 2) {
            homeNavModel = new HomeNavModel("image_only", true, "Images");
        } else if (pos == 3) {
            homeNavModel = new HomeNavModel("video_only", true, "Videos");
        }
        else if (pos == 4) {
            homeNavModel = new HomeNavModel("audio_only", true, "Musics");
        }
        else if (pos == 5) {
            homeNavModel = new HomeNavModel("compressed_only", true, "Archives");
        }
        else if (pos == 0) {
            // "All Files / Folders": search without a type filter
        }
        else{
            return;
        }

        openSearch(homeNavModel, true);
    }

    /**
     * The model and the START_SEARCH flag both travel as intent extras. A null model is still put
     * under key_data.
     */
    public final void openSearch(HomeNavModel homeNavModel, boolean setFilter) {

        Intent intent = new Intent(b1(), SearchScreenActivity.class);

        intent.putExtra("key_data", homeNavModel);
        intent.putExtra("START_SEARCH", setFilter);
        o1(intent);
    }


    @Override
    public void P0() {
        if (rootView != null) {
            updateSeeAllVisibility(rootView);
        }
    }

    @Override
    public void r0(int requestCode, int resultCode, Intent data) {

        if (requestCode == docRequestCode) {
            loadDocuments();
        } else if (requestCode == photosRequestCode) {
            loadImages();
        } else if (requestCode == videosRequestCode) {
            loadVideos();
        } else if (requestCode == musicRequestCode) {
            loadMusic();
        } else if (requestCode == archiveRequestCode) {
            loadArchives();
        }
    }

    @Override
    public void w0(Bundle savedInstanceState) {
        super.w0(savedInstanceState);

        g1(true);

        retryDialog = null;
        loadStatus = new DashboardFailReq();

        // mediaHelper is created here, so it exists before any thumbnail loop touches it.
        mediaHelper = new RsInfoRepository(b1());
        poorNetShown = false;
        musicRetryCount = 0;
        archiveRetryCount = 0;
        imageRetryCount = 0;
        videoRetryCount = 0;
        docRetryCount = 0;
    }

    /**
     * Asks the search API for every document under the root with a page size of zero. Only
     * totalRecords from the reply is used. The transaction id and auth token come from AppInfo,
     * called with U().
     */
    public void loadDocuments() {

        docRetryCount++;
        HashMap<String, Object> map = new HashMap<>();
        map.put("path", "/");
        map.put("search_string", "");
        map.put("pagesize", Integer.valueOf(0));
        map.put("pagenumber", Integer.valueOf(0));
        map.put("ascending", true);
        map.put("document_only", true);
        map.put("trans_id", AppInfo.getTransId(U()));

        subscribe(getApiService().search(AppInfo.getAuthToken(U()), map), new DocumentCallback(this));
    }

    /**
     * Requests a first page of four images with ascending false, one image per thumbnail slot.
     */
    public void loadImages() {
        imageRetryCount++;

        HashMap<String, Object> map = new HashMap<>();
        map.put("path", "/");
        map.put("search_string", "");
        map.put("pagesize", Integer.valueOf(4));
        map.put("pagenumber", Integer.valueOf(0));
        map.put("ascending", false);
        map.put("image_only", true);
        map.put("trans_id", AppInfo.getTransId(U()));

        subscribe(getApiService().search(AppInfo.getAuthToken(U()), map), new ImageCallback(this));
    }

    public void loadVideos() {
        videoRetryCount++;

        // A page size of four matches the four videoThumbs slots, which showVideoThumbnails
        // indexes directly by result position.
        int pageSize = 4;
        int pageNumber = 0;
        HashMap<String, Object> map = new HashMap<>();
        map.put("path", "/");
        map.put("search_string", "");
        map.put("pagesize", Integer.valueOf(pageSize));
        map.put("pagenumber", Integer.valueOf(pageNumber));
        map.put("ascending", false);
        map.put("video_only", true);
        map.put("trans_id", AppInfo.getTransId(U()));

        subscribe(getApiService().search(AppInfo.getAuthToken(U()), map), new VideoCallback(this));
    }



    /**
     * Fetches the music count the same way loadDocuments does, with a page size of zero and the
     * audio_only filter.
     */
    public void loadMusic() {

        musicRetryCount++;

        HashMap<String, Object> map = new HashMap<>();

        map.put("path", "/");
        map.put("search_string", "");
        map.put("pagesize", Integer.valueOf(0));
        map.put("pagenumber", Integer.valueOf(0));
        map.put("ascending", true);
        map.put("audio_only", true);
        map.put("trans_id", AppInfo.getTransId(U()));

        subscribe(getApiService().search(AppInfo.getAuthToken(U()), map), new MusicCallback(this));
    }

    /**
     * Fetches the archive count with the compressed_only filter; as with documents and music, only
     * totalRecords is used.
     */
    public void loadArchives() {
        archiveRetryCount++;

        HashMap<String, Object> map = new HashMap<>();

        map.put("path", "/");
        map.put("search_string", "");
        map.put("pagesize", Integer.valueOf(0));
        map.put("pagenumber", Integer.valueOf(0));
        map.put("ascending", true);
        map.put("compressed_only", true);
        map.put("trans_id", AppInfo.getTransId(U()));

        subscribe(getApiService().search(AppInfo.getAuthToken(U()), map), new ArchiveCallback(this));
    }

    /**
     * Restarts the count toward allLoaded and fires all five requests together. They finish
     * independently and in any order. The retry button and a failed re-authentication that cleared
     * the session both come back here.
     */
    public void reloadAll() {
        loadedCount = 0;
        loadDocuments();
        loadImages();
        loadArchives();
        loadMusic();
        loadVideos();
    }

    @SuppressLint("WrongConstant")
    public void showRetryDialog() {

        if (retryDialog == null) {
            retryDialog = new Dialog(a1(), android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
            retryDialog.setTitle(null);
            retryDialog.setContentView(R.layout.dashboard_retry);
        }

        if (!retryDialog.isShowing()) {
            if (loadStatus.isDocSuccess && loadStatus.isArchiveSuccess
                && loadStatus.isMusicSuccess && loadStatus.isImgSuccess && loadStatus.isVideoSuccess) {
                retryDialog.cancel();;
            }else {
                retryDialog.show();
            }
        } else if (retryDialog.findViewById(R.id.main_container).getVisibility() == View.GONE) {
            retryDialog.findViewById(R.id.main_container).setVisibility(View.VISIBLE);
            retryDialog.findViewById(R.id.error_button_retry).setVisibility(View.VISIBLE);
            retryDialog.findViewById(R.id.loader).setVisibility(View.GONE);
        }

        if (retryDialog != null) {
            final Button errorBtn = (Button) retryDialog.findViewById(R.id.error_button_retry);
            final LottieAnimationView loader = (LottieAnimationView) retryDialog.findViewById(R.id.loader);
            final View contentView = retryDialog.findViewById(R.id.main_container);
            // Retry switches the dialog to its loader animation and reloads all five categories,
            // not only the one that failed. The dialog stays up until dismissRetryDialogIfLoaded
            // finds all five flags set.
            errorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorBtn.setVisibility(View.GONE);
                    loader.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    reloadAll();
                }
            });
        }

        if (retryDialog != null)
        retryDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Back finishes the whole activity and cancels the dialog. The listener returns
                // true for every key, so no key event reaches the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    a1().finish();
                    arg0.cancel();
                }
                return true;
            }
        });

    }

    /**
     * Closes the retry dialog only once all five categories have succeeded; partial success keeps
     * it on screen. The dialog object is kept for reuse, not cleared.
     */
    public void dismissRetryDialogIfLoaded() {
        // the retry dialog only exists after a failed request
        if (retryDialog != null && loadStatus.isDocSuccess && loadStatus.isArchiveSuccess
            && loadStatus.isMusicSuccess && loadStatus.isImgSuccess && loadStatus.isVideoSuccess) {
            retryDialog.cancel();;
            retryDialog.dismiss();
        }
    }

    /**
     * allLoaded becomes true only when the counter equals exactly five. Example: after reloadAll
     * sets it to 0, the fifth successful reply brings it to 5, and q0 then switches to cached
     * redraws.
     */
    public void checkLoadCompleted() {
        if (loadedCount == 5) {
            allLoaded = true;
        }
    }

    /**
     * Post-increment, so the return value is the count before this reply. The callers ignore that
     * value and rely on checkLoadCompleted reading loadedCount.
     */
    public static int incrementLoadCount(DashboardFragment fragment)
    {
        return fragment.loadedCount++;
    }


    /**
     * Handles the archive search reply. An HTTP 420 expires the session; an HTTP 403 opens at most
     * one re-auth dialog across categories. A socket timeout or TLS handshake failure is retried
     * once automatically before the retry dialog appears. Any other error gets no handling.
     */
    public static class ArchiveCallback extends BaseFragment.ApiCallback {

        final DashboardFragment fragment;

        public ArchiveCallback(final DashboardFragment fragment)
        {
            // BaseFragment.ApiCallback is an inner class of BaseFragment, so this static nested
            // class must give it an enclosing instance through the qualified fragment.super()
            // call. The fragment is also kept in a field for the handlers.
            fragment.super();
            this.fragment = fragment;
        }

        @Override
        public void onFailure(Throwable t) {
            if(t instanceof HttpException) {
                HttpException ex = (HttpException) t;
                // 420 and 403 are checked separately. Any other HTTP status passes through with no
                // action and no retry.
                if(ex.code() == 420) {
                    AppInfo.handleSessionExpired(fragment.U());
                }
                if (ex.code() == 403) {
                    // authPending is shared with the other four callbacks, so only the first 403
                    // among them opens a dialog. Later 403s are dropped, and this code does not
                    // retry them on their own.
                    if(!fragment.authPending) {
                        fragment.authPending = true;
                        new ReauthDialog((BaseActivity) fragment.U(), false, new ArchiveAuthCallback(this, t));
                    }
                }
            } else {
                // Only timeouts and TLS handshake failures are handled here. Other non-HTTP errors
                // end silently, with no retry and no dialog.
                if (t instanceof SocketTimeoutException || t instanceof SSLHandshakeException) {
                    // A counter of one means this was the first attempt since w0, so one silent
                    // retry is made and the poor-network toast is shown if no category has shown
                    // it yet.
                    if(fragment.archiveRetryCount == 1){
                        if (!fragment.poorNetShown) {
                            Toasty.info(fragment.b1(), fragment.i0(R.string.poor_net), 0).show();
                        }
                        fragment.loadArchives();
                        fragment.poorNetShown = true;
                    } else {
                        fragment.showRetryDialog();
                    }
                }
            }
        }

        @Override
        public void onSuccess(Object response)
        {
            ListContent archiveContent = (ListContent) response;

            // Response codes 105 and 402 in the reply body are reported using the server's
            // message. The reply is not stored or counted, so it cannot set allLoaded or close the
            // retry dialog.
            if (archiveContent.resp_code == 105 || archiveContent.resp_code == 402) {
                AppInfo.showMessage(fragment.U(), archiveContent.resp_msg);
                return;
            }
            incrementLoadCount(fragment);
            fragment.checkLoadCompleted();
            fragment.archiveContent = archiveContent;
            // updateArchiveCount must run before the dismiss check below, because that check reads
            // the archive flag this call sets.
            fragment.updateArchiveCount(archiveContent);
            fragment.dismissRetryDialogIfLoaded();
        }

        /**
         * An inner, non-static class, so fragment here is the enclosing ArchiveCallback's field.
         * It keeps the original failure so that the outcome can be logged together with it.
         */
        public class ArchiveAuthCallback implements ReauthCallback {
            final ArchiveCallback callback;
            final Throwable t;

            public ArchiveAuthCallback(final ArchiveCallback callback, final Throwable t)
            {
                this.callback = callback;
                this.t = t;
            }

            @Override
            public void onResult(boolean sessionCleared, boolean success, RsInfo info)
            {
                // Cleared before branching, so a later 403 can open a new dialog whatever the
                // outcome of this one.
                fragment.authPending = false;
                // Only a failed re-auth that also cleared the session refetches the dashboard.
                // Every other outcome, including success, logs the original error with the success
                // flag and opens ComputerListActivity.
                if(!success && sessionCleared) {
                    fragment.reloadAll();
                } else {
                    fragment.U();
                    UploadUtils.logEvent("dashboard-tabs-archive", t, success);
                    BaseActivity.start(fragment.U(), ComputerListActivity.class);
                }
            }
        }
    }

    /**
     * Handles the music count reply, following ArchiveCallback step for step but using
     * musicRetryCount, loadMusic and updateMusicCount.
     */
    public static class MusicCallback extends BaseFragment.ApiCallback {

        final DashboardFragment fragment;

        public MusicCallback(final DashboardFragment fragment)
        {
            fragment.super();
            this.fragment = fragment;
        }

        @Override
        public void onFailure(Throwable t) {
            if(t instanceof HttpException) {
                HttpException ex = (HttpException) t;
                if(ex.code() == 420) {
                    AppInfo.handleSessionExpired(fragment.U());
                }
                if (ex.code() == 403) {
                    if(!fragment.authPending) {
                        fragment.authPending = true;
                        new ReauthDialog((BaseActivity) fragment.U(), false, new MusicAuthCallback(this, t));
                    }
                }
            } else {
                if (t instanceof SocketTimeoutException || t instanceof SSLHandshakeException) {
                    // The first attempt retries silently; any later attempt, including one started
                    // from r0 or from the Retry button, opens the retry dialog.
                    if(fragment.musicRetryCount == 1){
                        if (!fragment.poorNetShown) {
                            Toasty.info(fragment.b1(), fragment.i0(R.string.poor_net), 0).show();
                        }
                        fragment.poorNetShown = true;
                        fragment.loadMusic();
                    } else {
                        fragment.showRetryDialog();
                    }
                }
            }
        }

        @Override
        public void onSuccess(Object response)
        {
            ListContent musicContent = (ListContent) response;

            if (musicContent.resp_code == 105 || musicContent.resp_code == 402) {
                AppInfo.showMessage(fragment.U(), musicContent.resp_msg);
                return;
            }
            incrementLoadCount(fragment);
            fragment.checkLoadCompleted();
            fragment.musicContent = musicContent;
            // updateMusicCount sets the music flag that the following dismiss check needs.
            fragment.updateMusicCount(musicContent);
            fragment.dismissRetryDialogIfLoaded();
        }

        public class MusicAuthCallback implements ReauthCallback {
            final MusicCallback callback;
            final Throwable t;

            public MusicAuthCallback(final MusicCallback callback, final Throwable t)
            {
                this.callback = callback;
                this.t = t;
            }

            @Override
            public void onResult(boolean sessionCleared, boolean success, RsInfo info)
            {
                // Released first so that any category can ask for re-authentication again
                // afterwards.
                fragment.authPending = false;
                if(!success && sessionCleared) {
                    fragment.reloadAll();
                } else {
                    fragment.U();
                    UploadUtils.logEvent("dashboard-tabs-music", t, success);
                    BaseActivity.start(fragment.U(), ComputerListActivity.class);
                }
            }
        }

    }

    /**
     * Handles the video reply, which carries both the count and up to four thumbnails, drawn
     * through showVideoThumbnails.
     */
    public static class VideoCallback extends BaseFragment.ApiCallback {

        final DashboardFragment fragment;

        public VideoCallback(final DashboardFragment fragment)
        {
            fragment.super();
            this.fragment = fragment;
        }

        @Override
        public void onFailure(Throwable t) {
            if(t instanceof HttpException) {
                HttpException ex = (HttpException) t;
                if(ex.code() == 420) {
                    AppInfo.handleSessionExpired(fragment.U());
                }
                if (ex.code() == 403) {
                    if(!fragment.authPending) {
                        fragment.authPending = true;
                        new ReauthDialog((BaseActivity) fragment.U(), false, new VideoAuthCallback(this, t));
                    }
                }
            } else {
                if (t instanceof SocketTimeoutException || t instanceof SSLHandshakeException) {
                    // The timeout path uses videoRetryCount, so a video failure does not use up
                    // the automatic retry of any other category.
                    if(fragment.videoRetryCount == 1){
                        if (!fragment.poorNetShown) {
                            Toasty.info(fragment.b1(), fragment.i0(R.string.poor_net), 0).show();
                        }
                        fragment.poorNetShown = true;
                        fragment.loadVideos();
                    } else {
                        fragment.showRetryDialog();
                    }
                }
            }
        }

        @Override
        public void onSuccess(Object response)
        {
            ListContent videoContent = (ListContent)response;
            if (videoContent.resp_code == 105 || videoContent.resp_code == 402) {
                AppInfo.showMessage(fragment.U(), videoContent.resp_msg);
                return;
            }
            incrementLoadCount(fragment);
            fragment.checkLoadCompleted();
            fragment.videoContent = videoContent;
            // showVideoThumbnails sets the video flag before the dismiss check below reads it.
            fragment.showVideoThumbnails(videoContent);
            fragment.dismissRetryDialogIfLoaded();
        }

        public class VideoAuthCallback implements ReauthCallback {
            final VideoCallback callback;
            final Throwable t;

            public VideoAuthCallback(final VideoCallback callback, final Throwable t)
            {
                this.callback = callback;
                this.t = t;
            }

            @Override
            public void onResult(boolean sessionCleared, boolean success, RsInfo info)
            {
                fragment.authPending = false;
                // Same outcome rule as the archive auth callback; the event is logged under the
                // video tag.
                if(!success && sessionCleared) {
                    fragment.reloadAll();
                } else {
                    fragment.U();
                    UploadUtils.logEvent("dashboard-tabs-video", t, success);
                    BaseActivity.start(fragment.U(), ComputerListActivity.class);
                }
            }
        }
    }

    /**
     * Handles the image reply, following VideoCallback except that fewer than four results reset
     * the unused slots to the placeholder.
     */
    public static class ImageCallback extends BaseFragment.ApiCallback {

        final DashboardFragment fragment;

        public ImageCallback(final DashboardFragment fragment)
        {
            fragment.super();
            this.fragment = fragment;
        }

        @Override
        public void onFailure(Throwable t) {
            if(t instanceof HttpException) {
                HttpException ex = (HttpException) t;
                if(ex.code() == 420) {
                    AppInfo.handleSessionExpired(fragment.U());
                }
                if (ex.code() == 403) {
                    if(!fragment.authPending) {
                        fragment.authPending = true;
                        new ReauthDialog((BaseActivity) fragment.U(), false, new ImageAuthCallback(this, t));
                    }
                }
            } else {
                if (t instanceof SocketTimeoutException || t instanceof SSLHandshakeException) {
                    // The image counter reaches one only on the first loadImages since w0; q0, r0
                    // and reloadAll all raise it further.
                    if(fragment.imageRetryCount == 1){
                        if (!fragment.poorNetShown) {
                            Toasty.info(fragment.b1(), fragment.i0(R.string.poor_net), 0).show();
                        }
                        fragment.poorNetShown = true;
                        fragment.loadImages();
                    } else {
                        fragment.showRetryDialog();
                    }
                }
            }
        }

        @Override
        public void onSuccess(Object response)
        {
            ListContent imageContent = (ListContent)response;
            if (imageContent.resp_code == 105 || imageContent.resp_code == 402) {
                AppInfo.showMessage(fragment.U(), imageContent.resp_msg);
                return;
            }
            incrementLoadCount(fragment);
            fragment.checkLoadCompleted();
            fragment.imageContent = imageContent;
            // showImageThumbnails sets the image flag before the dismiss check reads it.
            fragment.showImageThumbnails(imageContent);
            fragment.dismissRetryDialogIfLoaded();
        }

        public class ImageAuthCallback implements ReauthCallback {
            final ImageCallback callback;
            final Throwable t;

            public ImageAuthCallback(final ImageCallback callback, final Throwable t)
            {
                this.callback = callback;
                this.t = t;
            }

            @Override
            public void onResult(boolean sessionCleared, boolean success, RsInfo info)
            {
                fragment.authPending = false;
                // A failed re-auth that cleared the session reloads all five categories, not just
                // images.
                if(!success && sessionCleared) {
                    fragment.reloadAll();
                } else {
                    fragment.U();
                    UploadUtils.logEvent("dashboard-tabs-image", t, success);
                    BaseActivity.start(fragment.U(), ComputerListActivity.class);
                }
            }
        }
    }

    /**
     * Handles the document count reply. Unlike the other four callbacks, its onSuccess does not
     * call dismissRetryDialogIfLoaded itself and leaves that to updateDocumentCount.
     */
    public static class DocumentCallback extends BaseFragment.ApiCallback {

        final DashboardFragment fragment;

        public DocumentCallback(final DashboardFragment fragment)
        {
            fragment.super();
            this.fragment = fragment;
        }

        @Override
        public void onFailure(Throwable t) {
            if(t instanceof HttpException) {
                HttpException ex = (HttpException) t;
                if(ex.code() == 420) {
                    AppInfo.handleSessionExpired(fragment.U());
                }
                if (ex.code() == 403) {
                    if(!fragment.authPending) {
                        fragment.authPending = true;
                        new ReauthDialog((BaseActivity) fragment.U(), false, new DocumentAuthCallback(this, t));
                    }
                }
            } else {
                if (t instanceof SocketTimeoutException || t instanceof SSLHandshakeException) {
                    // The document counter follows the same one-automatic-retry rule as the other
                    // four categories.
                    if(fragment.docRetryCount == 1){
                        if (!fragment.poorNetShown) {
                            Toasty.info(fragment.b1(), fragment.i0(R.string.poor_net), 0).show();
                        }
                        fragment.poorNetShown = true;
                        fragment.loadDocuments();
                    } else {
                        fragment.showRetryDialog();
                    }
                }
            }
        }

        @Override
        public void onSuccess(Object response)
        {
            ListContent docContent = (ListContent) response;
            if (docContent.resp_code == 105 || docContent.resp_code == 402) {
                AppInfo.showMessage(fragment.U(), docContent.resp_msg);
                return;
            }
            incrementLoadCount(fragment);
            fragment.checkLoadCompleted();
            fragment.docContent = docContent;

            // updateDocumentCount sets the document flag and then runs the dismiss check, so the
            // retry dialog can still close after a document reply.
            fragment.updateDocumentCount(docContent);
        }

        public class DocumentAuthCallback implements ReauthCallback {
            final DocumentCallback callback;
            final Throwable t;

            public DocumentAuthCallback(final DocumentCallback callback, final Throwable t)
            {
                this.callback = callback;
                this.t = t;
            }

            @Override
            public void onResult(boolean sessionCleared, boolean success, RsInfo info)
            {
                // Cleared before branching, matching the other auth callbacks, so authPending
                // never stays set after a dialog result.
                fragment.authPending = false;
                // Only a failed re-auth that cleared the session refetches. Any other result logs
                // under the document tag and opens ComputerListActivity.
                if(!success && sessionCleared) {
                    fragment.reloadAll();
                } else {
                    fragment.U();
                    UploadUtils.logEvent("dashboard-tabs-doc", t, success);
                    BaseActivity.start(fragment.U(), ComputerListActivity.class);
                }
            }
        }
    }
}
