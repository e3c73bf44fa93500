package app.myfiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.amir.downloadmanager.models.FileItem;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.idrive.elvinex.R;

import app.adapter.FileRecyclerAdapter;
import app.callback.ItemActionListener;
import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;
import app.handlers.BaseActivity;
import app.preferences.RsInfoRepository;
import app.shared.ActionCallback;
import app.shared.AppInfo;
import app.shared.AppState;
import app.shared.FileNameResolver;
import app.ui.toolbar.LayoutBinder;
import app.util.HelperClass;

import droidninja.filepicker.utils.ContentUriUtils;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.GalleryModel;
import org.elvinex.models.HomeNavModel;
import org.elvinex.models.ListContent;
import org.elvinex.models.UploadsContent;
import org.elvinex.services.UploadFileService;

/**
 * Upload destination picker of DashboardUploadActivity: browses folders from KEY_NAME (or the
 * quick-access path QA_PAHT), can create a folder, and uploads the files picked before into the
 * folder shown.
 */
public class MoveCopyFragment extends MoveCopyFragment2 implements ActionCallback {
    public View loaderView, bottomLoader, sheetView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LayoutBinder layoutBinder;
    public FileRecyclerAdapter adapter;
    public BottomSheetBehavior sheetBehavior;
    public HomeNavModel homeNav;
    public String searchString = "";
    public boolean isHomeDir = false, isLoading = true, isSearching = false, refreshNeeded = false;

    public final ItemActionListener itemListener = new ItemActionListener() {
        @Override
        public void onInserted(int position, Object item) {
            Content content = (Content) item;
            if (content.isFolder) {
                if (!currentPath.endsWith("/")) currentPath = currentPath + "/";
                currentPath = currentPath + content.name + "/";
                loadFirstPage(true);
            }
        }

        // A long press offers to delete the item.
        @Override
        public void onRemoved(int position, Object item) {
            Content content = (Content) item;
            ActionSheetDialog dialog = new ActionSheetDialog(requireContext());
            dialog.addSheetItem(new ActionItem("Delete", Color.parseColor("#FF3B30")));
            dialog.setTitle("Are you sure you want to delete " + content.name, Color.parseColor("#8F8F8F"), 13.0F, false);
            dialog.itemClickCallback = new MoveClickListener(MoveCopyFragment.this, content);
            dialog.setCancelText("Cancel", Color.parseColor("#007AFF"), 18.0F, false);
            dialog.show();
        }
    };

    public static void deleteRemote(MoveCopyFragment fragment, Content content) {
        fragment.showProgress("Deleting....");
        fragment.requestDelete(content, new DeleteCallback2(fragment, content));
    }

    public static void hideLoaderWrapper(MoveCopyFragment fragment) {
        if (fragment.loaderView != null) AppInfo.setViewVisible(fragment.loaderView, false);
    }

    public static void showProperties(MoveCopyFragment fragment, Content content) {
        if (fragment.sheetView == null || content == null) return;
        LottieAnimationView loader = fragment.sheetView.findViewById(R.id.loader);
        LinearLayout container = fragment.sheetView.findViewById(R.id.container);
        TextView name = fragment.sheetView.findViewById(R.id.name);
        TextView location = fragment.sheetView.findViewById(R.id.l_path);
        TextView size = fragment.sheetView.findViewById(R.id.Size);
        TextView takenOn = fragment.sheetView.findViewById(R.id.taken_on);
        TextView info = fragment.sheetView.findViewById(R.id.f_info);
        loader.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        fragment.requestProperties(content,
                new PropertiesCallback3(fragment, loader, container, content, name, location, size, takenOn, info));
    }

    /**
     * Name dialog: null content creates a folder in currentPath, otherwise renames content; the
     * list is reloaded when the server accepts it.
     */
    public static void showRenameDialog(MoveCopyFragment fragment, Content content, boolean isFolder, int position) {
        fragment.showNameDialog(content, isFolder, position);
    }

    @Override
    public void onNameChosen(Content content, String name, boolean isFolder, int position) {
        showProgress(content == null ? "Creating...." : "Renaming....");
        if (content == null) {
            requestCreate(name, new ChangeCallback());
        } else {
            requestRename(content, name, new ChangeCallback());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getBoolean("IS_QA", false) && bundle.getString("QA_PAHT") != null) {
                rootPath = bundle.getString("QA_PAHT");
            } else if (bundle.getString("KEY_NAME") != null) {
                rootPath = bundle.getString("KEY_NAME");
            }
        }
        currentPath = rootPath;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        layoutBinder = new LayoutBinder(view, requireActivity(), null);
        emptyView = view.findViewById(R.id.emptyView);
        errorLayout = view.findViewById(R.id.error_layout);
        loaderView = view.findViewById(R.id.loader);
        bottomLoader = view.findViewById(R.id.loaderBottom);
        swipeRefreshLayout = view.findViewById(R.id.swipe);
        swipeRefreshLayout.setOnRefreshListener(() -> loadFirstPage(true));
        view.findViewById(R.id.error_button_retry).setOnClickListener(clicked -> loadFirstPage(true));
        View actions = view.findViewById(R.id.bottom_action_menu);
        actions.setVisibility(View.VISIBLE);
        actions.findViewById(R.id.copy).setOnClickListener(clicked -> uploadHere());
        actions.findViewById(R.id.optionMenu).setOnClickListener(clicked -> {
            ActionSheetDialog dialog = new ActionSheetDialog(requireContext());
            dialog.addSheetItem(new ActionItem("Create New Folder", Color.parseColor("#007AFF")));
            dialog.itemClickCallback = new DialogButtonListener(this);
            dialog.setCancelText("Cancel", Color.parseColor("#FF3B30"), 18.0F, false);
            dialog.show();
        });
        sheetView = view.findViewById(R.id.bottom_sheet_properties);
        sheetBehavior = BottomSheetBehavior.from(sheetView);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        adapter = new FileRecyclerAdapter(requireContext(), itemListener, pageNumber, pageSize, true);
        recyclerView = view.findViewById(R.id.rec);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new PagingScrollListener(this));
        loadFirstPage(true);
    }

    /**
     * Lists currentPath; refresh starts again from page 0 with a new pathStack entry.
     */
    public void loadFirstPage(boolean refresh) {
        if (!HelperClass.isNetworkAvailable(requireContext())) {
            showErrorLayout(getString(R.string.no_internet));
            return;
        }
        refreshNeeded = refresh || adapter.getItemCount() <= 0;
        if (refreshNeeded) {
            AppInfo.setViewVisible(loaderView, true);
            pageNumber = 0;
        } else {
            bottomLoader.setVisibility(View.VISIBLE);
        }
        isSearching = false;
        isLoading = false;
        subscribe(getApiService().list(AppInfo.getAuthToken(getActivity()), listParams()), new ListObserver());
    }

    /**
     * Searches currentPath for query, limited to navModel's type when given.
     */
    public void loadList(String query, HomeNavModel navModel) {
        if (!HelperClass.isNetworkAvailable(requireContext())) {
            showErrorLayout(getString(R.string.no_internet));
            return;
        }
        searchString = query == null ? "" : query;
        homeNav = navModel;
        isSearching = true;
        isLoading = false;
        subscribe(getApiService().search(AppInfo.getAuthToken(getActivity()), searchParams(searchString, navModel)), new ListObserver());
    }

    /**
     * Queues the picked files (AppState), or with "all" the gallery's photos and videos, for
     * upload into currentPath, and finishes with RESULT_OK once they are handed on.
     */
    public void uploadHere() {
        ArrayList<Uri> uris = AppState.hasPendingUris() ? AppState.takePendingUris() : new ArrayList<>();
        if (getArguments() != null && getArguments().getBoolean("all") && AppState.INSTANCE.galleryItems != null) {
            for (GalleryModel item : AppState.INSTANCE.galleryItems) uris.add(Uri.fromFile(new File(item.filePath)));
            AppState.INSTANCE.galleryItems = null;
        }
        if (uris.isEmpty()) {
            Toasty.info(requireContext(), "Please select at least 1 image/video.", Toast.LENGTH_SHORT).show();
            return;
        }
        RsInfoRepository repository = new RsInfoRepository(requireContext());
        upload(requireActivity(), toUploads(requireContext(), uris, currentPath),
                (box, checked) -> repository.editor.putBoolean(repository.uploadRememberKey, checked).commit(), () -> {
                    requireActivity().setResult(Activity.RESULT_OK);
                    requireActivity().finish();
                });
    }

    /** The uploads of picked files into the folder, as the upload service takes them. */
    public static ArrayList<UploadsContent> toUploads(Context context, List<Uri> uris, String folder) {
        RsInfoRepository repository = new RsInfoRepository(context);
        ArrayList<UploadsContent> uploads = new ArrayList<>();
        for (Uri uri : uris) {
            try {
                String path = ContentUriUtils.getFilePath(context, uri);
                UploadsContent upload = new UploadsContent();
                upload.filePath = path;
                upload.contentPath = folder;
                upload.tag = path + folder;
                upload.time = AppInfo.formatTimestamp(context, AppInfo.getMediaDate(context, uri));
                upload.fileName = FileNameResolver.getFileName(Uri.parse(path), context);
                upload.url = repository.getRsInfo().rs_url + "v1/upload" + (folder.startsWith("/") ? "" : "/") + folder + upload.fileName;
                upload.totalSize = new File(path).length();
                upload.machineName = repository.getConfigSettings().ag_name;
                uploads.add(upload);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return uploads;
    }

    /**
     * Over cellular data asks first, as the file-type screen does, unless UPLOAD_REMEMBER is set
     * (the box stores it through remember); then hands the uploads to the upload service, or to the
     * running one, and runs then.
     */
    public static void upload(Activity activity, ArrayList<UploadsContent> uploads, CompoundButton.OnCheckedChangeListener remember, Runnable then) {
        RsInfoRepository repository = new RsInfoRepository(activity);
        long size = 0;
        for (UploadsContent upload : uploads) size += upload.totalSize;
        askOnCellular(activity, repository.preferences.getBoolean(repository.uploadRememberKey, false), "Upload 'Files' Using Cellular Data?",
                (uploads.size() > 1 ? "Total files size " : "Total file size ") + HelperClass.formatSize(size)
                        + ".Uploading using cellular data may incur additional fees", "Upload", remember, () -> {
                    startUploads(activity, uploads);
                    then.run();
                });
    }

    /**
     * A selection bar's download: the items go to the download service, folders as zip, as the
     * file-type screen sends them; over cellular data it asks first unless DOWNLOAD_REMEMBER is set
     * (the box stores it through remember).
     */
    public static void download(BaseActivity activity, List<Content> items, CompoundButton.OnCheckedChangeListener remember) {
        if (items.isEmpty()) {
            Toasty.info(activity, "Please select at least one file/folder...", Toast.LENGTH_SHORT).show();
            return;
        }
        List<FileItem> downloads = new ArrayList<>();
        for (Content content : items) downloads.add(HelperClass.buildDownloadItem(activity, content, content.isFolder));
        askOnCellular(activity, new RsInfoRepository(activity).isDownloadRemember(), "Downloading 'Files' Using Cellular Data?",
                "Total files are " + downloads.size() + ".Downloading using cellular data may incur additional fees", "Download",
                remember, () -> activity.startDownload(downloads));
    }

    /**
     * The cellular-data prompt: on mobile data, unless remembered, asks with title and msg and runs
     * start on apply ("Later On WiFi" drops it); otherwise runs start at once.
     */
    public static void askOnCellular(Activity activity, boolean remembered, String title, String msg, String apply,
                                     CompoundButton.OnCheckedChangeListener remember, Runnable start) {
        if (!HelperClass.isConnected(activity) || remembered) {
            start.run();
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.cellular_action_layout);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((TextView) dialog.findViewById(R.id.msg)).setText(msg);
        ((TextView) dialog.findViewById(R.id.cancel)).setText("Later On WiFi");
        ((TextView) dialog.findViewById(R.id.apply)).setText(apply);
        dialog.findViewById(R.id.cancel).setOnClickListener(clicked -> dialog.dismiss());
        dialog.findViewById(R.id.apply).setOnClickListener(clicked -> {
            dialog.dismiss();
            start.run();
        });
        ((CheckBox) dialog.findViewById(R.id.cb_remember_me)).setOnCheckedChangeListener(remember);
        dialog.show();
    }

    /** Starts the upload service with the uploads, or adds them to the running one's batch. */
    public static void startUploads(Activity activity, ArrayList<UploadsContent> uploads) {
        AppState.INSTANCE.uploads = uploads;
        Intent intent = HelperClass.isServiceRunning(UploadFileService.class, activity)
                ? new Intent("com.idrive.zipdrivecancelReqUpload") : new Intent(activity, UploadFileService.class);
        intent.putExtra("IS_CANCEL", false);
        intent.putExtra("IS_REFRESH", true);
        if (intent.getComponent() == null) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        } else if (Build.VERSION.SDK_INT >= 26) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    public void navigateBack() {
        cancelRequests();
        if (!showParentEntry() && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void bindListEntry(ListContent entry) {
        adapter.listContent = entry;
        adapter.setItems(entry.contents);
        layoutBinder.pathBar.showPath(entry.totalRecords, this);
    }

    /**
     * Folder pages: a refresh pushes a new pathStack entry and replaces the list, a next page is
     * appended to both.
     */
    public class ListObserver extends ApiCallback<ListContent> {
        @Override
        public void onSuccess(ListContent data) {
            if (data.resp_code == 105 || data.resp_code == 402) {
                AppInfo.showMessageDialog(getActivity(), data.resp_msg);
                return;
            }
            if (data.httpStatusCode != 200) {
                showErrorLayout(data.errorMsg);
                return;
            }
            totalRecords = data.totalRecords;
            if (refreshNeeded || pathStack.isEmpty()) {
                if (data.path != null) currentPath = data.path;
                pathStack.add(data);
                adapter.listContent = data;
                adapter.setItems(data.contents);
            } else {
                adapter.appendItems(data.contents);
                lastPathEntry(MoveCopyFragment.this).contents.addAll(data.contents);
            }
            if (adapter.getItemCount() <= 0) {
                showEmptyView(MoveCopyFragment.this);
                hideRecycler(MoveCopyFragment.this);
            } else {
                AppInfo.setViewVisible(emptyView, false);
                AppInfo.setViewVisible(errorLayout, false);
                AppInfo.setViewVisible(recyclerView, true);
            }
        }

        @Override
        public void onFailure(Throwable error) {
            super.onFailure(error);
            if (adapter.getItemCount() <= 0) {
                showErrorLayout("Error: Please try again...");
            }
        }

        @Override
        public void onFinish() {
            hideLoaderWrapper(MoveCopyFragment.this);
            bottomLoader.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            refreshNeeded = false;
            isLoading = true;
            if (!pathStack.isEmpty()) {
                layoutBinder.pathBar.showPath(lastPathEntry(MoveCopyFragment.this).totalRecords, MoveCopyFragment.this);
            }
        }
    }

    /**
     * Create or rename answer: the folder is listed again so the change shows.
     */
    public class ChangeCallback extends ApiCallback<BaseResponse> {
        @Override
        public void onSuccess(BaseResponse response) {
            if (response.resp_code == 105 || response.resp_code == 402) {
                AppInfo.showMessageDialog(getActivity(), response.resp_msg);
            } else if (response.httpStatusCode == 200) {
                if (!pathStack.isEmpty()) pathStack.remove(pathStack.size() - 1);
                loadFirstPage(true);
            } else {
                Toasty.error(requireContext(), "Error :" + response.errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish() {
            dismissProgress();
        }
    }

    /**
     * Removes a deleted remote item from the favourites and recent files stored for it.
     */
    public class DeleteTask extends RemoveShortcutTask {
    }
}
