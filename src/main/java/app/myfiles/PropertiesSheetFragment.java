/*
 * Browses a remote file listing and runs the actions a user can take on its entries. In folder
 * mode fetchList pages in the current folder through the list request. In filter mode, where
 * navModel comes from the arguments, loadContents sends a search for one kind of content such as
 * images or audio. Each opened level is kept as a ListContent in pathStack, with currentPath
 * naming the top one, so going back or jumping through the path bar reuses loaded entries without
 * a new request. Selection mode, the properties bottom sheet, sequential deletes, rename, local
 * favourites and service-run uploads and downloads all work on the adapter's items and selection,
 * and server replies go to callback objects given this fragment.
 */
package app.myfiles;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import pub.devrel.easypermissions.EasyPermissions;

import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import droidninja.filepicker.PickerManager;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.amir.downloadmanager.models.FileItem;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.adapter.FileRecyclerAdapter;
import app.callback.ItemActionListener;
import app.preferences.RsInfoRepository;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.DownloadComponent;
import app.recentfiles.dao.FavoritesDao;
import app.recentfiles.dao.FavoritesDaoImpl;
import app.shared.ActionCallback;
import app.shared.AppInfo;
import app.shared.AppState;
import app.shared.FileNameResolver;
import app.ui.toolbar.LayoutBinder;
import app.util.HelperClass;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.elvinex.activities.DashboardActivity;
import org.elvinex.activities.FileTypeActivity;
import org.elvinex.activities.MyfilesMoveCopyActivity;
import org.elvinex.activities.OfficeActivity;
import org.elvinex.activities.ShareScreenActivity;
import org.elvinex.activities.UploadDownloadActivity;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.Content;
import org.elvinex.models.HomeNavModel;
import org.elvinex.models.ListContent;
import org.elvinex.models.Shortcuts;
import org.elvinex.models.UploadsContent;
import org.elvinex.picker.MyFilePickerActivity;
import org.elvinex.services.DownloadContentService;
import org.elvinex.services.UploadFileService;
import org.elvinex.utils.AutofitRecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;
import app.recentfiles.dao.RecentFilesMarker;
import androidx.fragment.app.FragmentActivity;
import app.dialog.ItemClickCallback;
import androidx.core.content.ContextCompat;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import droidninja.filepicker.utils.ContentUriUtils;

/**
 * Also acts as the path bar's ActionCallback through setLabel and getLabel, and receives
 * EasyPermissions grant and denial reports for the picker request.
 */
public class PropertiesSheetFragment extends ContentActionsFragment implements ActionCallback, EasyPermissions.PermissionCallbacks {
    public static int pageSize = 50;
    /**
     * Static, so the value is shared by every instance of this fragment rather than kept per
     * screen.
     */
    public static int lastIndex;
    public static int lastOffset;
    /**
     * Upper bound for the media picker; openFile subtracts the count already picked from it to get
     * the picker's own limit.
     */
    public int maxSelectable = 50;
    /**
     * selectedUris is refilled from the picker result in onActivityResult and read by
     * UploadFilesTask on its background thread; both lists are emptied whenever the picker is
     * about to open.
     */
    public ArrayList<Uri> selectedUris = new ArrayList<>(), pickedUris = new ArrayList<>();
    /**
     * Folder sent as the path of list, search and create-folder requests. Child folders are
     * appended with a trailing slash, so a level below the root reads like /Docs/A/; createFolder
     * relies on that slash when it appends a new name.
     */
    public String currentPath = "/";
    /**
     * Counts calls to loadContents, including ones that return before sending; refreshContent sets
     * it back to zero.
     */
    public int requestCount = 0;
    public RecyclerView recyclerView;
    public FileRecyclerAdapter adapter;
    public View rootView;
    public LayoutBinder binder;
    public View emptyView, loaderView, errorLayout, cancelSelectionView, bottomActionMenu, sheetView;
    public ImageView gridIcon, listIcon;
    public ListContent currentList;
    /**
     * Gate for the search path: loadContents returns without a request while it is false. Both
     * fetchList and loadContents clear it before subscribing, and refreshContent sets it again so
     * a reload is not held back by it.
     */
    public boolean canLoad = true;
    public boolean ascending = false;
    /**
     * One ListContent per opened level, root first; the last entry is the level on screen. Entries
     * keep the items already loaded for their level, which is what navigateBack and setLabel put
     * back into the adapter.
     */
    public List<ListContent> pathStack = new ArrayList<>();
    public String searchQuery = "";
    /**
     * When true, fetchList treats the request as a fresh first page: full-screen loader, list
     * hidden, pageNumber back to zero. When false and the adapter already has items, only the
     * bottom loader shows and the next page is requested.
     */
    public boolean forceReload = false;
    /**
     * Level at which navigateBack stops popping and calls finish() instead; in folder mode it
     * comes from the KEY_NAME argument.
     */
    public String rootPath = "/";
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Sent as Sortedby by fetchList only when not empty.
     */
    public String sortedBy = "";
    public int totalRecords = 0;
    /**
     * Page sent as pagenumber; fetchList and loadContents set it back to zero whenever they start
     * an empty list.
     */
    public int pageNumber = 0;
    /**
     * Read from the arguments in w0. True makes loadFirstPage run the filtered search through
     * loadContents; false makes it list currentPath through fetchList.
     */
    public boolean homeDir;
    public boolean started = false;
    /**
     * largePages lets image_only searches ask for 100 entries per page instead of 50. useFullPath
     * makes a folder tap build the new path from the item's own path and name instead of appending
     * to currentPath.
     */
    public boolean largePages = true, useFullPath = false;
    public EditText searchEdit;
    /**
     * Registered in onCreateView for the upload_file_refresh_filetype local broadcast, so a
     * broadcast reloads the level on screen from its first page.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshContent();
        }
    };
    /**
     * Registered in onCreateView for change_path_event_filetype. Only the first extra found is
     * acted on, checked in this order: the now-playing URL, the indicator reset, then a page to
     * append.
     */
    public BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("CUR_PLAY_CONTENT")) {
                Log.d("MainFragment", "onReceive: CUR_PLAY_CONTENT");
                String currentVidUrl = intent.getStringExtra("CUR_PLAY_CONTENT");
                // Each %20 becomes a space before the URL is compared by exact string equality
                // with the per-item URLs in showIndicator.
                currentVidUrl = currentVidUrl.replaceAll("%20", " ");
                boolean isPlay = intent.getBooleanExtra("isplay", false);
                if (currentVidUrl != null && !currentVidUrl.isEmpty()) {
                    showIndicator(currentVidUrl, isPlay);
                }
            } else if (intent.hasExtra("ACTION_RESET_INDICATOR")) {
                Log.d("MainFragment", "onReceive: CUR_PLAY_CONTENT");
                boolean resetIndicator = intent.getBooleanExtra("ACTION_RESET_INDICATOR", false);
                if (resetIndicator) {
                    resetIndicator();
                }
            } else if (intent.hasExtra("ACTION_APPEND_CONTENT")) {
                Log.d("MainFragment", "onReceive: ACTION_APPEND_CONTENT");
                // An appended page goes to the adapter and also into the stack entry for
                // currentPath, so returning to this level later restores every page loaded so far.
                // findIndex gives 0 when no entry matches, so the items then land in the root
                // entry.
                ListContent content = intent.getParcelableExtra("key_data");
                if (content != null) {
                    adapter.appendItems(content.contents);
                    pathStack.get(findIndex(PropertiesSheetFragment.this)).contents.addAll(content.contents);
                }
            }
        }
    };
    /**
     * Local settings store: it keeps the list or grid choice, the upload paused flag, the
     * remembered download choice and the configuration read for upload URLs and favourites.
     */
    public RsInfoRepository infoRepo;
    /**
     * Lets switchLayout install a LinearLayoutManager for list view; w0 sets it false only for the
     * image_only filter.
     */
    public boolean useLinearLayout = true;
    /**
     * Reentry guard for loadContents. It is set before any check and cleared on each early return;
     * once a request is sent it stays set, so later calls return at once until it is cleared
     * again.
     */
    public boolean loading = false;
    public int clickedIndex = 0;
    public LottieAnimationView bottomLoader;
    /**
     * Row callbacks handed to the adapter: a tap opens a folder or acts on a file, a long press
     * starts selection, and a select event toggles one row.
     */
    public ItemActionListener itemListener = new ItemActionListener() {
        @Override
        public void onItemClick(int position, Object item) {
            // Any tap first hides the properties sheet so it does not stay open over a different
            // item.
            closePropertiesSheet();
            Content content = (Content) item;
            clickedContent = content;
            if (content.isFolder) {
                if (HelperClass.isNetworkAvailable(b1())) {
                    // Build the child path: add the trailing slash if missing, then the folder
                    // name and a slash. With currentPath /Docs and folder A the result is
                    // /Docs/A/.
                    if (!currentPath.endsWith("/")) {
                        currentPath = currentPath + "/";
                    }
                    if (!currentPath.equals(currentPath + content.name + "/")) {
                        currentPath = currentPath + content.name + "/";
                    }
                    // Full-path mode replaces the result with the item's own location, so path
                    // /Docs and name A give /Docs/A without a trailing slash.
                    if (useFullPath) {
                        currentPath = content.path + "/" + content.name;
                    }
                    // forceReload makes fetchList start the new folder at page zero behind the
                    // full loader instead of appending to the old list.
                    forceReload = true;
                    fetchList(false);
                } else {
                    Toasty.error(b1(), i0(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Documents open straight in OfficeActivity; any other file gets a two-entry
                // sheet, Download and Properties, whose taps ContentDialogListener handles for
                // this item.
                if (content.fileType != null && content.fileType.equalsIgnoreCase("document")) {
                    Intent intent = new Intent(U(), OfficeActivity.class);
                    intent.putExtra("key_data", content);
                    o1(intent);
                } else {
                    // The tapped item and its position are kept in fields before the sheet shows,
                    // for the actions that follow from it.
                    selectedContent = content;
                    clickedIndex = position;
                    ActionSheetDialog dialog = new ActionSheetDialog(b1());
                    dialog.addSheetItem(new ActionItem("Download ", Color.parseColor("#007AFF")));
                    dialog.addSheetItem(new ActionItem("Properties ", Color.parseColor("#007AFF")));
                    dialog.itemClickCallback = new ContentDialogListener(PropertiesSheetFragment.this, content);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelText("Cancel", Color.parseColor("#FF3B30"), 18.0F, false);
                    AppInfo.styleActionSheet(U(), dialog);
                    dialog.show();
                }
            }
        }

        @Override
        public void onItemLongClick(int position, Object item) {
            // Selection mode is switched on first; its full notify redraws every row in selection
            // style, and only then is this row toggled and redrawn.
            setSelectionMode(true);
            adapter.toggleSelection((Content) item);
            adapter.notifyItemChanged(position);
            updateSelectedCount();
        }

        @Override
        public void onItemSelect(Object item, int position) {
            // Already in selection mode, so only the tapped row changes. The header count comes
            // from countSelectedFiles, which leaves header rows out.
            adapter.toggleSelection((Content) item);
            adapter.notifyItemChanged(position);
            updateSelectedCount();
        }
    };
    public Content clickedContent;
    public Content selectedContent;
    public HomeNavModel navModel;
    public List<FileItem> downloadItems = new ArrayList<FileItem>();
    public BottomSheetBehavior sheetBehavior;
    public ImageView favIcon;
    public ProgressDialog progressDialog;
    /**
     * Header row met most recently during a multi-delete; deleteNextItem keeps at most one header
     * in the selection by dropping the previous one when it meets the next.
     */
    public Content lastHeader = null;
    public TextView titleView;
    /**
     * Makes the Success toast show once per delete run; resetDeleteState clears it.
     */
    public boolean warnedSuccess = false;
    public Dialog statusDialog;
    public TextView statusTitle, cancelView;
    /**
     * Position in adapter.selectedItems of the entry deleteNextItem works on; nextIndex advances
     * it between steps and it goes back to zero when a run ends.
     */
    public int deleteIndex = 0;
    public TextView selectedCountView;

    /**
     * While true, loadContents returns without a request. onViewCreated clears it unless the
     * filter is image_only.
     */
    public boolean skipLoad = true;
    /**
     * Column count of the current grid; span lookups return it for header rows so a header fills a
     * whole row.
     */
    public int gridSpan = 2;
    /**
     * Arguments of a showDownloadPrompt call kept while the storage permission is asked;
     * onRequestPermissionsResult replays the call with them.
     */
    public boolean pendingSingle;
    public Content pendingContent;
    public String pendingName;
    public boolean pendingFlag;
    /**
     * True when the waiting download is the bulk one from downloadSelected, false for a single
     * item from showDownloadPrompt.
     */
    public boolean pendingDownload = false;
    /**
     * awaitingPermission marks a download waiting for the grant; pendingOpenFile marks a picker
     * launch waiting for it. On a grant the download is handled first when both are set.
     */
    public boolean awaitingPermission = false;
    public boolean pendingOpenFile = false;
    /**
     * Adapter position last marked as playing, -1 before any; showIndicator scrolls to a match
     * only when it differs from this.
     */
    public int playingIndex = -1;

    // Names the callbacks of this fragment use for the members above. contentStack and navStack
    // are the same list as pathStack; the view fields are set next to their originals.
    public final List<ListContent> contentStack = pathStack, navStack = pathStack;
    public View errorView, loader, pagingLoader, footerView;
    public boolean refreshing, loaded, detailsLoaded;
    public int retryState, loadedCount;
    public ListContent lastResponse;

    /**
     * Static forwarders: each takes the fragment as its first argument and calls the member named
     * in its body on it.
     */
    public static int findCurrentIndex(PropertiesSheetFragment fragment) {
        return findIndex(fragment);
    }

    /**
     * Pre-increments deleteIndex and returns the new value; with deleteIndex 2 the call stores and
     * returns 3.
     */
    public static int nextIndex(PropertiesSheetFragment fragment) {
        return ++fragment.deleteIndex;
    }

    public static void hideRecycler(PropertiesSheetFragment fragment) {
        hideRecyclerView(fragment);
    }

    public static void showEmptyView(PropertiesSheetFragment fragment) {
        showEmptyState(fragment);
    }

    public static ListContent lastList(PropertiesSheetFragment fragment) {
        return lastListContent(fragment);
    }

    public static void deleteItem(PropertiesSheetFragment fragment, Content content) {
        deleteContent(fragment, content);
    }

    public static void showDetails(PropertiesSheetFragment fragment, Content content) {
        showProperties(fragment, content);
    }

    public static void refreshContent(PropertiesSheetFragment fragment) {
        fragment.refreshContent();
    }

    public static void loadData(PropertiesSheetFragment fragment, boolean isSort) {
        fragment.fetchList(isSort);
    }

    public static void renameItem(PropertiesSheetFragment fragment, Content content, String name, int position) {
        fragment.renameContent(content, name, position);
    }

    /**
     * Forwards to createFolder: name is appended to currentPath and sent as a new folder.
     */
    public static void searchWith(PropertiesSheetFragment fragment, String name, boolean isFolder) {
        fragment.createFolder(name, isFolder);
    }

    public static void loadTyped(PropertiesSheetFragment fragment, String query, HomeNavModel model, boolean isFresh) {
        fragment.loadContents(query, model, isFresh);
    }

    /**
     * Runs one step of the sequential delete at the current deleteIndex.
     */
    public static void deleteAllStep(PropertiesSheetFragment fragment) {
        fragment.deleteNextItem();
    }

    /**
     * Goes through showDownloadPrompt, so the permission and data-use checks apply.
     */
    public static void downloadFlow(PropertiesSheetFragment fragment, boolean single, Content content, String name, boolean flag) {
        fragment.showDownloadPrompt(single, content, name, flag);
    }

    /**
     * Instance forwarders: each calls the member named in its body with the same arguments.
     */
    public void retryLoad(String query, HomeNavModel model, boolean isFresh) {
        loadContents(query, model, isFresh);
    }

    public void hideProgress() {
        dismissProgress();
    }

    public void showList() {
        showRecyclerView();
    }

    public void updateHeader() {
        updateSelectedCount();
    }

    // The end of a delete run or a rename: the status dialog of the run closes.
    public void setBusy(boolean busy) {
        if (!busy) dismissStatusDialog();
    }

    public void loadNext() {
        deleteNextItem();
    }

    public void clearSelection() {
        setSelectionMode(false);
    }

    // After the last selected item is deleted, the next run starts from a clean state.
    public void resetDeleteState() {
        deleteIndex = 0;
        lastHeader = null;
        warnedSuccess = false;
    }

    public void refreshView() {
        refreshContent();
    }

    public void dismissDialog() {
        dismissStatusDialog();
    }

    public boolean handleDialogKey(Dialog dialog, AppCompatEditText edt, Content content, boolean isFolder, int position, View view, int keyCode, KeyEvent event) {
        return onNameKey(dialog, edt, content, isFolder, position, view, keyCode, event);
    }

    public void downloadContent(Content content) {
        downloadFile(content);
    }

    // A deleted remote item is also dropped from the favourites and recent files stored for it.
    public class DeleteLocalTask extends RemoveShortcutTask {
    }

    public class DeleteLocalFileTask extends RemoveShortcutTask {
    }

    /**
     * Does nothing while recyclerView is still null.
     */
    public static void hideRecyclerView(PropertiesSheetFragment fragment) {
        RecyclerView recyclerView = fragment.recyclerView;
        if (recyclerView != null)
            AppInfo.setVisible(recyclerView, false);
    }

    /**
     * Picks the empty-state picture and text from the filter key. The upload button stays visible
     * only in folder mode, where navModel is null; any filter hides it, and a key outside the five
     * known ones keeps the layout's own picture and text.
     */
    public static void showEmptyState(PropertiesSheetFragment fragment) {
        View emptyView = fragment.emptyView;
        if (emptyView != null) {
            AppInfo.setVisible(emptyView, true);
            View empty = fragment.emptyView;
            TextView emtyText = empty.findViewById(R.id.no_files_tv);
            Button emptyBtn = empty.findViewById(R.id.no_files_upload);
            ImageView emptyImage = empty.findViewById(R.id.no_files_img);
            emptyBtn.setVisibility(View.VISIBLE);
            HomeNavModel navModel = fragment.navModel;
            if (navModel != null) {
                if (navModel.key.equalsIgnoreCase("image_only")) {
                    emptyImage.setImageResource(R.drawable.no_photos_ic);
                    emtyText.setText(fragment.i0(R.string.no_photos));
                } else if (fragment.navModel.key.equalsIgnoreCase("audio_only")) {
                    emptyImage.setImageResource(R.drawable.no_music_ic);
                    emtyText.setText(fragment.i0(R.string.no_music));
                } else if (fragment.navModel.key.equalsIgnoreCase("document_only")) {
                    emptyImage.setImageResource(R.drawable.no_docs_ic);
                    emtyText.setText(fragment.i0(R.string.no_doc));
                } else if (fragment.navModel.key.equalsIgnoreCase("compressed_only")) {
                    emptyImage.setImageResource(R.drawable.no_files_list_ic);
                    emtyText.setText(fragment.i0(R.string.no_zip));
                } else if (fragment.navModel.key.equalsIgnoreCase("video_only")) {
                    emptyImage.setImageResource(R.drawable.no_vid_ic);
                    emtyText.setText(fragment.i0(R.string.no_video));
                }
                emptyBtn.setVisibility(View.GONE);
            } else {
                emptyImage.setImageResource(R.drawable.no_files_ic);
                emtyText.setText(fragment.i0(R.string.nofiles));
            }
            // The button opens the media picker through onUploadClick and openFile.
            emptyBtn.setOnClickListener(clicked -> fragment.onUploadClick(clicked));
        }
    }

    /**
     * Scans the whole stack and keeps the last entry whose path equals currentPath ignoring case,
     * so the deepest duplicate wins; no match gives 0. With paths /, /A/ and /A/B/ and currentPath
     * /a/, the result is 1.
     */
    public static int findIndex(PropertiesSheetFragment fragment) {
        int index = 0;
        int position = 0;
        for (ListContent content : fragment.pathStack) {
            if (content.path.equalsIgnoreCase(fragment.currentPath)) {
                index = position;
            }
            position++;
        }
        return index;
    }

    /**
     * Fills the sheet's name fields at once, wires its delete, download and favourite buttons to
     * this item, then hides the detail container behind the loader until PropertiesTask receives
     * the properties reply.
     */
    public static void showProperties(PropertiesSheetFragment fragment, Content content) {
        LottieAnimationView loader = fragment.sheetView.findViewById(R.id.loader);
        TextView name = fragment.sheetView.findViewById(R.id.name);
        TextView typeSize = fragment.sheetView.findViewById(R.id.type_size);
        TextView kind = fragment.sheetView.findViewById(R.id.kind);
        TextView size = fragment.sheetView.findViewById(R.id.Size);
        TextView takenOn = fragment.sheetView.findViewById(R.id.taken_on);
        TextView info = fragment.sheetView.findViewById(R.id.f_info);
        TextView location = fragment.sheetView.findViewById(R.id.l_path);
        ImageView download = fragment.sheetView.findViewById(R.id.download);
        fragment.favIcon = fragment.sheetView.findViewById(R.id.addFav);
        ImageView delete = fragment.sheetView.findViewById(R.id.delete);
        View container = fragment.sheetView.findViewById(R.id.container);
        name.setText(content.name);
        info.setText(content.name);
        HashMap params = new HashMap<>();
        // The server gets the full location, path and name joined by a slash: /Docs and a.txt give
        // /Docs/a.txt.
        params.put("Path", content.path + "/" + content.name);
        delete.setOnClickListener(clicked -> fragment.confirmDelete(content, clicked));
        download.setOnClickListener(clicked -> fragment.onSheetDownloadClick(content, clicked));
        fragment.favIcon.setOnClickListener(clicked -> fragment.addFavorite(content, clicked));
        loader.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        // The favourite lookup runs off the main thread; the black icon set next is only a
        // placeholder until the task posts its result.
        FavoriteStateTask favoriteStateTask = fragment.new FavoriteStateTask();
        favoriteStateTask.content = content;
        favoriteStateTask.execute();
        fragment.favIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
        params.put("trans_id", AppInfo.getTransId(fragment.U()));
        fragment.subscribe(fragment.getApiService().getProperties(AppInfo.getAuthHeader(fragment.U()), params),
                new PropertiesTask(fragment, loader, container, content, kind, name, location, size, takenOn, typeSize));
    }

    /**
     * Single delete behind a non-cancellable progress dialog; DeleteContentCallback gets the item
     * to act on the reply.
     */
    public static void deleteContent(PropertiesSheetFragment fragment, Content content) {
        fragment.showProgress("Deleting....", false);
        HashMap params = new HashMap<>();
        params.put("path", content.path + "/" + content.name);
        params.put("trans_id", AppInfo.getTransId(fragment.U()));
        fragment.subscribe(fragment.getApiService()
                .delete(AppInfo.getAuthHeader(fragment.U()), params), new DeleteContentCallback(fragment, content));
    }

    /**
     * Top of the stack, the level on screen. The stack must not be empty, since index -1 throws.
     */
    public static ListContent lastListContent(PropertiesSheetFragment fragment) {
        List<ListContent> pathStack = fragment.pathStack;
        return pathStack.get(pathStack.size() - 1);
    }

    /**
     * Pull to refresh is allowed only while the first row is fully visible. GridLayoutManager
     * extends LinearLayoutManager, so the cast holds for both layouts; any failure, such as a
     * missing manager, is logged and leaves the setting as it was.
     */
    public static void updateRefreshEnabled(PropertiesSheetFragment fragment, RecyclerView rec) {
        try {
            LinearLayoutManager llm = (LinearLayoutManager) rec.getLayoutManager();
            int pos = llm.findFirstCompletelyVisibleItemPosition();
            fragment.swipeRefresh.setEnabled(pos == 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Launches the media picker once both storage permissions are held; otherwise asks for them
     * under request 122, and the AfterPermissionGranted annotation has EasyPermissions call this
     * method again after the grant.
     */
    @AfterPermissionGranted(122)
    private void openFile() {
        pendingOpenFile = true;
        if (EasyPermissions.hasPermissions(b1(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Both lists are emptied first, so the picker limit set below is the whole
            // maxSelectable, 50 by default.
            selectedUris.clear();
            pickedUris.clear();
            int remainingItems = maxSelectable - pickedUris.size();
            int selectedCount = pickedUris.size();
            if (selectedUris.size() + selectedCount == maxSelectable) {
                Toast.makeText(b1(), "Cannot select more than " + maxSelectable + " items", Toast.LENGTH_SHORT).show();
            } else {
                Bundle bundle = new Bundle();
                PickerManager.INSTANCE.reset();
                PickerManager.INSTANCE.setMaxCount(remainingItems);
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
                Context context = X();
                if (context != null) {
                    // On API 23 and up the write permission is checked again right before
                    // launching; 0 is PERMISSION_GRANTED, so any other value shows the rationale
                    // toast instead of the picker.
                    if (Build.VERSION.SDK_INT >= 23
                            && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                        Toast.makeText(X(), context.getResources().getString(R.string.permission_filepicker_rationale), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(U(), MyFilePickerActivity.class);
                        intent.putExtras(bundle);
                        // Request code 532 is what onActivityResult matches to take the picked
                        // files.
                        startActivityForResult(intent, 532);
                    }
                }
            }
        } else {
            EasyPermissions.requestPermissions(this, i0(R.string.permission_txt), 122,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Unregisters the two local receivers that onCreateView registers, after the superclass call.
     */
    @Override
    public void C0() {
        super.C0();
        LocalBroadcastManager.getInstance(b1()).unregisterReceiver(refreshReceiver);
        LocalBroadcastManager.getInstance(b1()).unregisterReceiver(playbackReceiver);
    }

    /**
     * Each back press does one thing, in this order: close an open properties sheet, leave
     * selection mode, or go one level up; at the root, or with a single level loaded, it closes
     * the keyboard and calls finish().
     */
    public void navigateBack() {
        if (closePropertiesSheet()) return;
        if (adapter.selectionMode) {
            setSelectionMode(false);
            return;
        }
        cancelRequests();
        hideLoader();
        // Going up reuses the parent's stored items, so no request is sent. The parent's list is
        // read before the top entry is removed. With stack / and /A/ and currentPath /A/,
        // currentPath becomes / and one entry remains.
        if (pathStack.size() > 1) {
            if (!currentPath.equals(rootPath)) {
                int back = pathStack.size() - 2;
                List<Content> contents = pathStack.get(back).contents;
                // Views are switched to the list only when the parent has items; an empty parent
                // leaves the current views in place.
                if (contents.size() > 0) {
                    showRecyclerView();
                    hideEmptyView();
                    hideErrorView();
                }
                currentPath = pathStack.get(back).path;
                pathStack.remove(pathStack.size() - 1);
                // The path bar, the adapter's listContent and totalRecords are all taken from the
                // new top entry.
                binder.pathBar.showPath(pathStack.get(pathStack.size() - 1).totalRecords, this);
                adapter.setItems(contents);
                adapter.listContent = pathStack.get(pathStack.size() - 1);
                totalRecords = pathStack.get(pathStack.size() - 1).totalRecords;
            } else {
                if (searchEdit != null) {
                    HelperClass.closeKeyboard(searchEdit, U());
                }
                a1().finish();
            }
        } else {
            if (searchEdit != null) {
                HelperClass.closeKeyboard(searchEdit, U());
            }
            a1().finish();
        }
    }

    /**
     * Reloads the level on screen from the first page: the adapter is emptied and the top stack
     * entry, holding that level's loaded pages, is removed before the request goes out.
     */
    public void refreshContent() {
        requestCount = 0;
        adapter.listContent = null;
        adapter.setItems(new ArrayList<>());
        if (pathStack.size() > 0) {
            pathStack.remove(pathStack.get(pathStack.size() - 1));
        }
        forceReload = true;
        // The first page is asked again even while later pages are held back.
        canLoad = true;
        // Folder mode lists currentPath again; filter mode searches again with an empty query, so
        // any typed search text is dropped from the reload.
        if (navModel == null) {
            fetchList(false);
        } else {
            loadContents("", navModel, false);
        }
    }

    /**
     * Either way the whole adapter is notified so every row redraws for the new mode. Entering
     * hides the layout toggles and option menu, shows the bottom action bar and turns off pull to
     * refresh; leaving restores them and clears the selection.
     */
    public void setSelectionMode(boolean isSelected) {
        adapter.selectionMode = isSelected;
        adapter.notifyDataSetChanged();
        if (!isSelected) {
            // Leaving puts back the page title and reruns setupViewToggles, which decides which
            // toggle icon shows.
            titleView.setText(currentTitle());
            setupViewToggles();
            cancelSelectionView.setVisibility(View.GONE);
            adapter.selectedItems.clear();
            adapter.selectedItems.addAll(new ArrayList<>());
            adapter.notifyDataSetChanged();
            swipeRefresh.setEnabled(true);
            bottomActionMenu.setVisibility(View.GONE);
            rootView.findViewById(R.id.optionMenu).setVisibility(View.VISIBLE);
            Log.d("MainFragment", "setSelectionMode: swipe enabled");
        } else {
            gridIcon.setVisibility(View.GONE);
            listIcon.setVisibility(View.GONE);
            rootView.findViewById(R.id.optionMenu).setVisibility(View.GONE);
            bottomActionMenu.setVisibility(View.VISIBLE);
            swipeRefresh.setEnabled(false);
            Log.d("MainFragment", "setSelectionMode: swipe disabled");
            cancelSelectionView.setVisibility(View.VISIBLE);
            // This count uses selectedItems.size(), header rows included, while
            // updateSelectedCount counts files only.
            selectedCountView.setText(adapter.selectedItems.size() + " Files/Folder Selected");
        }
    }

    /**
     * Swaps between grid and list while keeping the first visible position, read before the
     * manager changes. The choice is stored through infoRepo.setItemView: false for grid, true for
     * list.
     */
    public final void switchLayout(boolean isGridEnabled) {
        int visiblePosition;
        try {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                visiblePosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                visiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            } else {
                visiblePosition = 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            visiblePosition = 0;
        }
        if (isGridEnabled) {
            listIcon.setVisibility(View.VISIBLE);
            gridIcon.setVisibility(View.GONE);
            infoRepo.setItemView(false);
            // Grid view uses 3 columns on tablets and 2 on phones; the span lookup makes header
            // rows span all of them. On a phone, a header at position 0 takes both columns and the
            // files after it sit two per row.
            gridSpan = f0().getBoolean(R.bool.isTablet) ? 3 : 2;
            GridLayoutManager manager = new GridLayoutManager(b1(), gridSpan);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter.items.get(position).isHeader) {
                        return gridSpan;
                    }
                    return 1;
                }
            });
            adapter.notifyDataSetChanged();
            recyclerView.setLayoutManager(manager);
            adapter.compactLayout = false;
            adapter.showHeaders = true;
            ((AutofitRecyclerView) recyclerView).setAdapter(adapter);
            recyclerView.setAdapter(adapter);
        } else {
            infoRepo.setItemView(true);
            gridIcon.setVisibility(View.VISIBLE);
            listIcon.setVisibility(View.GONE);
            adapter.compactLayout = true;
            // For the image_only filter, list view is still a grid, denser with 6 or 4 columns;
            // other content gets a LinearLayoutManager when useLinearLayout allows.
            if (navModel != null && navModel.key.equalsIgnoreCase("image_only")) {
                recyclerView = rootView.findViewById(R.id.rec);
                ((AutofitRecyclerView) recyclerView).setAdapter(adapter);
                gridSpan = f0().getBoolean(R.bool.isTablet) ? 6 : 4;
                GridLayoutManager manager = new GridLayoutManager(b1(), gridSpan);
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (adapter.items.get(position).isHeader) {
                            return gridSpan;
                        }
                        return 1;
                    }
                });
                adapter.notifyDataSetChanged();
                recyclerView.setLayoutManager(manager);
                // If the adapter holds fewer rows than the saved position, the scroll is skipped.
                if (adapter.getItemCount() < visiblePosition) {
                    return;
                }
            } else {
                if (useLinearLayout) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(b1()));
                }
                adapter.showHeaders = true;
                recyclerView.setAdapter(adapter);
            }
        }
        recyclerView.scrollToPosition(visiblePosition);
    }

    /**
     * Returns true only when it had to hide a visible sheet, so callers such as navigateBack and
     * the list's touch listener treat the event as used.
     */
    public final boolean closePropertiesSheet() {
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            return false;
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        }
    }

    /**
     * Deletes the selection one entry per call, at deleteIndex. Header rows are skipped here
     * without a request by moving to the next index and calling again, and at most one header
     * stays in the selection.
     */
    public final void deleteNextItem() {
        Content selectedItem = adapter.selectedItems.get(deleteIndex);
        if (selectedItem.isHeader) {
            // Dropping the previous header can shift later entries down by one, so the index moves
            // back when that header sat before it. With selection H1, f1, H2 unchanged and
            // deleteIndex 2, H1 at 0 is removed and the index becomes 1, now the last position.
            if (lastHeader != null) {
                int removedIndex = adapter.selectedItems.indexOf(lastHeader);
                adapter.selectedItems.remove(lastHeader);
                if (removedIndex >= 0 && removedIndex < deleteIndex) {
                    deleteIndex--;
                }
            }
            lastHeader = selectedItem;
            // A header in the last position ends the run: selection mode ends, the Success toast
            // shows once, the status dialog closes and deleteIndex returns to zero. Otherwise the
            // next entry is tried at once.
            if (deleteIndex < adapter.selectedItems.size() - 1) {
                deleteIndex++;
                deleteNextItem();
            } else {
                setSelectionMode(false);
                if (!warnedSuccess) {
                    warnedSuccess = true;
                    Toasty.success(b1(), "Success", Toast.LENGTH_SHORT).show();
                }
                dismissStatusDialog();
                deleteIndex = 0;
            }

            return;
        }
        // Status text counts from one and counts files only: the second of three selected files
        // reads Deleting....2 of 3.
        String status = "Deleting....";
        status += (deleteIndex + 1) + " of " + countSelectedFiles();
        // One status dialog is built on first use and reused for every step; it is non-cancellable
        // so back cannot dismiss it mid-run, and it is shown only when not already visible.
        if (statusDialog == null) {
            statusDialog = new Dialog(b1());
            statusDialog.setContentView(R.layout.status_copy_move);
            statusDialog.setTitle(null);
        }
        statusDialog.setCancelable(false);
        statusTitle = statusDialog.findViewById(com.facebook.stetho.R.id.title);
        cancelView = statusDialog.findViewById(R.id.cancel);
        statusTitle.setText(status);
        // The dialog's cancel button goes to CancelDeleteClickListener, set again on each step.
        cancelView.setOnClickListener(new CancelDeleteClickListener(this));
        if (!statusDialog.isShowing()) statusDialog.show();
        HashMap params = new HashMap<>();
        params.put("path", selectedItem.path + "/" + selectedItem.name);
        params.put("trans_id", AppInfo.getTransId(U()));
        // PropertiesSheetDeleteCallback receives the entry, so it knows which item the reply is
        // for.
        subscribe(getApiService()
                .delete(AppInfo.getAuthToken(U()), params), new PropertiesSheetDeleteCallback(this, selectedItem));
    }

    /**
     * Hands the list to the download service through AppState.INSTANCE.downloads, set before the
     * service is started or told, then opens the transfers screen under request code 10101.
     */
    public void startDownloads(List<FileItem> downloadItems) {
        // If the service is not running it is started, as a foreground service on API 26 and up
        // where that call is required; if it is running, a local broadcast with IS_REFRESH tells
        // it to pick up the new list.
        if (!HelperClass.isServiceRunning(DownloadContentService.class, b1())) {
            if (Build.VERSION.SDK_INT >= 26) {
                Intent intent = new Intent(b1(), DownloadContentService.class);
                intent.putExtra("IS_CANCEL", false);
                intent.putExtra("IS_REFRESH", true);
                AppState.INSTANCE.downloads = downloadItems;
                a1().startForegroundService(intent);
            } else {

                Intent intent = new Intent(b1(), DownloadContentService.class);
                intent.putExtra("IS_CANCEL", false);
                intent.putExtra("IS_REFRESH", true);
                AppState.INSTANCE.downloads = downloadItems;
                a1().startService(intent);
            }

        } else {
            Intent dcs = new Intent("com.idrive.zipdrivecancelReqDownload");
            dcs.putExtra("IS_CANCEL", false);
            dcs.putExtra("IS_REFRESH", true);
            AppState.INSTANCE.downloads = downloadItems;
            LocalBroadcastManager.getInstance(b1()).sendBroadcast(dcs);
        }

        Toasty.info(b1(), "Downloading.....", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(U(), UploadDownloadActivity.class);
        intent.putExtra("from_upload", false);
        startActivityForResult(intent, 10101);
    }

    /**
     * Only the audio_only filter shows a playing indicator; every row, header rows included, is
     * marked inactive and redrawn at its own position.
     */
    private void resetIndicator() {
        if (navModel != null) {
            if (navModel.key.equalsIgnoreCase("audio_only")) {
                if (adapter.items.size() > 0) {
                    int i = 0;
                    for (Content content : adapter.items) {
                        content.isActive = false;
                        adapter.updateItem(i, content);
                        i++;
                    }
                    Log.d("MainFragment", "reset indicator: updated");
                }
            }
        }
    }

    /**
     * Builds every view, listener and the adapter, picks the layout manager from the filter and
     * the stored list or grid choice, then starts the first load. The adapter and layout manager
     * must exist before loadFirstPage, which reads the adapter's item count.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        FragmentActivity myContext = a1();
        binder = new LayoutBinder(view, myContext, null);
        view.findViewById(R.id.fab_bg);
        emptyView = view.findViewById(R.id.emptyView);
        // navModel is set from the arguments in w0 and stays null when browsing folders.
        Context context = b1();
        infoRepo = new RsInfoRepository(context);
        bottomLoader = view.findViewById(R.id.loaderBottom);
        pagingLoader = footerView = bottomLoader;
        rootView = view;
        swipeRefresh = view.findViewById(R.id.swipe);
        // Pull to refresh reloads the level on screen from page zero.
        swipeRefresh.setOnRefreshListener(this::refreshContent);
        searchEdit = view.findViewById(R.id.search_edt);
        searchEdit.setOnEditorActionListener(this::onSearchAction);
        view.findViewById(R.id.optionMenu).setOnClickListener(new OptionMenuClickListener(this));
        sheetView = view.findViewById(R.id.bottom_sheet_properties);
        // The properties sheet starts hidden; with fit-to-contents off it has a half-expanded stop
        // at 60 percent of the parent's height.
        sheetBehavior = BottomSheetBehavior.from(sheetView);
        sheetBehavior.setFitToContents(false);
        sheetBehavior.setHalfExpandedRatio(0.6f);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        SheetStateCallback2 sheetCallback = new SheetStateCallback2(this);
        {   // addBottomSheetCallback itself skips a callback that is already registered
            sheetBehavior.addBottomSheetCallback(sheetCallback);
        }
        errorLayout = view.findViewById(R.id.error_layout);
        errorView = errorLayout;
        Button errorBtnRetry = view.findViewById(R.id.error_button_retry);
        // Retry repeats the search with the last submitted query and filter. In folder mode
        // navModel is null, so this sends a search for currentPath with no type filter rather than
        // a list request.
        errorBtnRetry.setOnClickListener(clicked -> {
            loadContents(searchQuery, navModel, false);
        });
        View back_arrow = view.findViewById(R.id.back_arrow);
        gridIcon = view.findViewById(R.id.gridview);
        listIcon = view.findViewById(R.id.listview);
        titleView = view.findViewById(com.facebook.stetho.R.id.title);
        cancelSelectionView = view.findViewById(R.id.cancelSelection);
        bottomActionMenu = view.findViewById(R.id.bottom_action_menu);
        back_arrow.setOnClickListener(this::onBackClick);
        titleView.setText(currentTitle());
        cancelSelectionView.setOnClickListener(clicked -> {
            setSelectionMode(false);
        });

        if (bottomActionMenu == null) {
            bottomActionMenu = view.findViewById(R.id.bottom_action_menu);
        }
        View options = bottomActionMenu.findViewById(R.id.optionMenu);
        selectedCountView = (TextView) bottomActionMenu.findViewById(R.id.pathname);
        View shareAction = bottomActionMenu.findViewById(R.id.share);
        View moveAction = bottomActionMenu.findViewById(R.id.move);
        View copyAction = bottomActionMenu.findViewById(R.id.copy);
        View downloadAction = bottomActionMenu.findViewById(R.id.download);

        // The bulk actions below need at least one selected entry; otherwise they show a hint.
        // Their lambdas read adapter when clicked, so creating the adapter further down is enough.
        downloadAction.setOnClickListener(clicked -> {
            if (adapter.getSelectedItems().size() > 0) {
                downloadSelected();
            } else {
                Toasty.info(b1(), "Please select at least one file/folder...", Toast.LENGTH_SHORT).show();
            }
        });

        // Move and copy hand the selected files, headers removed, to MyfilesMoveCopyActivity
        // through AppState.setListContent, with IS_COPY telling the two apart; request code 1001
        // makes onActivityResult leave selection mode.
        moveAction.setOnClickListener(clicked -> {
            if (adapter.getSelectedItems().size() > 0) {
                Intent intent = new Intent(a1(), MyfilesMoveCopyActivity.class);
                ListContent content = new ListContent();
                content.contents.addAll(getSelectedFiles());
                intent.putExtra("IS_COPY", false);
                AppState.setListContent(content);
                startActivityForResult(intent, 1001);
            } else {
                Toasty.info(b1(), "Please select at least one file/folder...", Toast.LENGTH_SHORT).show();
            }
        });
        copyAction.setOnClickListener(clicked -> {
            if (adapter.getSelectedItems().size() > 0) {
                Intent intent = new Intent(a1(), MyfilesMoveCopyActivity.class);
                ListContent content = new ListContent();
                content.contents.addAll(getSelectedFiles());
                intent.putExtra("IS_COPY", true);
                AppState.setListContent(content);
                startActivityForResult(intent, 1001);
            } else {
                Toasty.info(b1(), "Please select at least one file/folder...", Toast.LENGTH_SHORT).show();
            }
        });
        // Sharing works on exactly one selected entry; two or more show a hint instead.
        shareAction.setOnClickListener(clicked -> {
            if (adapter.getSelectedItems().size() > 0) {
                if (adapter.getSelectedItems().size() == 1) {
                    openShare((Content) adapter.getSelectedItems().get(0));
                } else {
                    Toasty.info(b1(), "You can share only one file/folder at a time...", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toasty.info(b1(), "Please select one file/folder to share...", Toast.LENGTH_SHORT).show();
            }
        });
        options.setOnClickListener(clicked -> {
            showActionMenu();
        });
        setupViewToggles();
        // The detail-pane flag comes from a DashboardActivity host; any other host gets false.
        if (U() instanceof DashboardActivity) {
            adapter = new FileRecyclerAdapter(b1(), itemListener, pageNumber, 50, ((DashboardActivity) U()).hasDetailPane);
        } else {
            adapter = new FileRecyclerAdapter(b1(), itemListener, pageNumber, 50, false);
        }
        adapter.showHeaders = true;
        recyclerView = view.findViewById(R.id.rec);
        // Change animations are turned off before the animator is removed altogether below;
        // requireNonNull throws if the list came without one.
        Objects.requireNonNull(recyclerView.getItemAnimator()).setChangeDuration(0L);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        ViewTreeObserver vto = recyclerView.getViewTreeObserver();
        if (vto.isAlive()) {
            // LayoutReadyListener runs on global layouts of this tree while the observer is alive.
            vto.addOnGlobalLayoutListener(new LayoutReadyListener(this, view));
        }
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Loading is allowed from the start except for image_only, whose searches are skipped
        // while skipLoad stays true.
        if (navModel == null || !navModel.key.equalsIgnoreCase("image_only")) {
            skipLoad = false;
        }

        // List view with compact rows is used when the stored choice is list, in folder mode, or
        // for any filter other than image, video or audio; otherwise a grid of 3 or 2 columns. On
        // a phone, image_only with list stored gets a 4-column gallery grid.
        if (infoRepo.isItemView() || navModel == null || (!navModel.key.equalsIgnoreCase("image_only") && !navModel.key.equalsIgnoreCase("video_only") && !navModel.key.equalsIgnoreCase("audio_only"))) {
            adapter.compactLayout = true;
            if (navModel != null && navModel.key.equalsIgnoreCase("video_only")) {
                adapter.isListView = true;
            }
            if (navModel != null && navModel.key.equalsIgnoreCase("image_only")) {
                adapter.galleryMode = true;
                gridSpan = f0().getBoolean(R.bool.isTablet) ? 6 : 4;
                GridLayoutManager manager = new GridLayoutManager(b1(), gridSpan);
                manager.setSpanSizeLookup(new ImageGridSpanLookup(this));
                adapter.notifyDataSetChanged();
                recyclerView.setLayoutManager(manager);
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(b1()));
            }
        } else {
            adapter.compactLayout = false;
            if (navModel != null && navModel.key.equalsIgnoreCase("image_only")) {
                adapter.galleryMode = true;
            } else if (navModel != null && navModel.key.equalsIgnoreCase("video_only")) {
                adapter.isListView = true;
            }
            gridSpan = f0().getBoolean(R.bool.isTablet) ? 3 : 2;
            GridLayoutManager manager = new GridLayoutManager(b1(), gridSpan);
            manager.setSpanSizeLookup(new GridSpanLookup(this));
            adapter.notifyDataSetChanged();
            recyclerView.setLayoutManager(manager);
        }
        ((AutofitRecyclerView) recyclerView).setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ListScrollListener(this));
        loaderView = view.findViewById(R.id.loader);
        loader = loaderView;
        // The first load runs only now, after the adapter and layout manager exist, since
        // fetchList and loadContents read the adapter's item count.
        loadFirstPage();
        // Without arguments the page loader shows its home view; with arguments it shows the path
        // view.
        if (getArguments() == null) {
            binder.pageLoader.homeView.setVisibility(View.VISIBLE);
            binder.pageLoader.pathView.setVisibility(View.GONE);
        } else {
            binder.pageLoader.homeView.setVisibility(View.GONE);
            binder.pageLoader.pathView.setVisibility(View.VISIBLE);
        }
        View sort_icon = view.findViewById(R.id.filter);
        // The sort icon is hidden, though its click still opens showSortMenu if it is made
        // visible.
        sort_icon.setVisibility(View.GONE);
        sort_icon.setOnClickListener(this::showSortMenu);
        // A touch on the list while the sheet is open closes the sheet and is consumed, so it does
        // not also reach a row.
        recyclerView.setOnTouchListener((touched, event) -> {
            if (closePropertiesSheet()) {
                return true;
            }
            return false;
        });
    }

    /**
     * Three outcomes: without storage permission the arguments are saved and the permission asked,
     * to be replayed on grant; when HelperClass.isConnected reports true, an alert with the file
     * size asks before downloading; otherwise downloadContent runs at once. name and flag are only
     * kept for that replay.
     */
    public final void showDownloadPrompt(boolean single, Content content, String name, boolean flag) {
        if (!hasWritePermission()) {
            pendingSingle = single;
            pendingContent = content;
            pendingName = name;
            pendingFlag = flag;
            // false marks this as the single-item download, so the grant replays
            // showDownloadPrompt rather than downloadSelected.
            pendingDownload = false;
            awaitingPermission = true;
            requestStoragePermission();
        } else if (HelperClass.isConnected(b1())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(b1(), R.style.MyAlertDialogStyle);
            AlertDialog.Builder alertParams = builder;
            alertParams.setTitle("Download 'Files/Folders' Using Cellular Data?");
            alertParams.setIcon(R.drawable.ic_warning_24dp);
            String message = "The file size " + HelperClass.formatFileSize(content.size, false)
                    + " is Using data over a cellular network may incur additional fees.";
            alertParams.setMessage(message);
            alertParams.setPositiveButton("Download", (dialog, which) -> downloadContent(content));
            String laterText = "Later On WiFi";
            alertParams.setNegativeButton(laterText, (dialog, which) -> dialog.cancel());
            builder.show();
        } else {
            downloadContent(content);
        }
    }

    /**
     * Builds the overflow sheet for selection mode. Rename appears only with exactly one selected
     * entry; the select item reads Select All until the selection count equals the adapter's item
     * count, then Deselect All. Taps are dispatched by the item id strings.
     */
    public final void showActionMenu() {
        ActionSheetDialog dialog = new ActionSheetDialog(b1());
        ActionItem renameItem = new ActionItem("Rename", Color.parseColor("#007AFF"));
        renameItem.setId("rename");

        if (adapter.selectedItems.size() == 1) {
            dialog.addSheetItem(renameItem);
        }
        ActionItem selectItem = new ActionItem(adapter.selectedItems.size() != adapter.getItemCount() ? "Select All" : "Deselect All", Color.parseColor("#007AFF"));
        selectItem.setId(adapter.selectedItems.size() != adapter.getItemCount() ? "selectall" : "deselectall");
        ActionItem favoriteItem = new ActionItem("Add To Favorites", Color.parseColor("#007AFF"));
        favoriteItem.setId("addtofav");
        ActionItem deleteItem = new ActionItem("Delete", Color.parseColor("#007AFF"));
        deleteItem.setId("deleteall");
        dialog.addSheetItem(selectItem);
        dialog.addSheetItem(favoriteItem);
        dialog.addSheetItem(deleteItem);

        dialog.itemClickCallback = new ItemClickCallback() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                String name = item.getId();
                switch (name) {
                    case "rename":
                        Content content = adapter.selectedItems.get(0);
                        showAddFolderPrompt(content);
                        break;
                    case "selectall":
                        // Select All puts every adapter item in the selection, header rows
                        // included; getSelectedFiles and countSelectedFiles filter headers out
                        // later.
                        adapter.setSelectedItems(adapter.items);
                        adapter.notifyDataSetChanged();
                        updateSelectedCount();
                        break;

                    case "deselectall":
                        adapter.selectedItems.clear();
                        adapter.selectedItems.clear();
                        adapter.selectedItems.addAll(new ArrayList<>());
                        adapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                        updateSelectedCount();
                        break;

                    case "addtofav":
                        if (adapter.selectedItems.size() > 0) {
                            // The task gets the adapter's own selection list, not a copy, and
                            // writes it to the favourites table in the background.
                            AddFavoritesTask addFavoritesTask = new AddFavoritesTask();
                            addFavoritesTask.selectedItems = adapter.selectedItems;
                            addFavoritesTask.execute();
                        } else {
                            Toasty.info(b1(), "Please select at least one file/folder...", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "deleteall":
                        if (adapter.selectedItems.size() > 0) {
                            confirmDeleteSelected();
                        } else {
                            Toasty.info(b1(), "Please select at least one file/folder...", Toast.LENGTH_SHORT).show();
                        }

                        break;
                }
            }
        };

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelText("Cancel", Color.parseColor("#FF3B30"), 18.0F, false);
        AppInfo.styleActionSheet(U(), dialog);
        dialog.show();
    }

    /**
     * Opens the full-screen name dialog: with content it renames that item, with null it creates a
     * folder. position is the item's adapter index, -1 if absent. Save starts disabled while the
     * text is empty or, for rename, still equals the old name ignoring case; NameInputWatcher
     * updates it as the user types.
     */
    private void showAddFolderPrompt(Content content) {
        int position = adapter.items.indexOf(content);
        Dialog dialog = new Dialog(b1(), android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        dialog.setContentView(R.layout.create_dialog);
        AppCompatEditText edt = dialog.findViewById(R.id.edt);
        TextView title = dialog.findViewById(com.facebook.stetho.R.id.title);
        TextView save = dialog.findViewById(R.id.save);
        TextView cancel = dialog.findViewById(R.id.cancel);
        edt.requestFocus();
        // Enter on a hardware key and Done on the soft keyboard both submit, through
        // DialogKeyListener and onNameEditorAction.
        edt.setOnKeyListener(new DialogKeyListener(this, dialog, edt, content, true, position));
        edt.setOnEditorActionListener((textView, actionId, event) ->
                onNameEditorAction(edt, dialog, content, true, position,
                        textView, actionId, event)
        );
        edt.setFilters(new InputFilter[]{AppInfo.illegalFileNameFilter});
        edt.addTextChangedListener(new NameInputWatcher(this, edt, content, save));
        if (content != null) {
            edt.setText(content.name);
            title.setText("Rename");
            save.setText("Done");
            dialog.setTitle("Rename");
            dialog.findViewById(R.id.folder_icon).setVisibility(View.GONE);
            if (content.name.equalsIgnoreCase(edt.getText().toString().trim())) {
                save.setAlpha(.5f);
                save.setEnabled(false);
            }
        } else {
            if (edt.getText().toString().trim().isEmpty()) {
                save.setAlpha(.5f);
                save.setEnabled(false);
            }
            dialog.setTitle("Create");
            title.setText("Create New Folder");
            dialog.findViewById(R.id.folder_icon).setVisibility(View.VISIBLE);
        }
        save.setOnClickListener(clicked -> submitNameFromView(edt, content, dialog, true, position, clicked));
        cancel.setOnClickListener(clicked -> cancelDialog(dialog, clicked));
        dialog.show();
    }

    /**
     * Folder mode lists currentPath from the first page; filter mode runs the search with an empty
     * query.
     */
    public final void loadFirstPage() {
        if (!homeDir) {
            forceReload = true;
            fetchList(false);
        } else {
            loadContents("", navModel, false);
        }
    }

    /**
     * Same hand-off as startDownloads for uploads: the list goes into AppState.INSTANCE.uploads
     * and the paused flag is cleared before the service is started or told, then the transfers
     * screen opens with from_upload true.
     */
    public void startUploads(ArrayList<UploadsContent> uploads) {
        if (!HelperClass.isServiceRunning(UploadFileService.class, b1())) {
            if (Build.VERSION.SDK_INT >= 26) {
                Intent intent = new Intent(b1(), UploadFileService.class);
                intent.putExtra("IS_CANCEL", false);
                intent.putExtra("IS_REFRESH", true);
                if (infoRepo != null) {
                    infoRepo.setUploadPaused(false);
                }
                AppState.INSTANCE.uploads = uploads;
                a1().startForegroundService(intent);
            } else {
                Intent intent = new Intent(b1(), UploadFileService.class);
                intent.putExtra("IS_CANCEL", false);
                intent.putExtra("IS_REFRESH", true);
                AppState.INSTANCE.uploads = uploads;
                if (infoRepo != null) {
                    infoRepo.setUploadPaused(false);
                }
                a1().startService(intent);
            }
        } else {
            Intent upcs = new Intent("com.idrive.zipdrivecancelReqUpload");
            upcs.putExtra("IS_CANCEL", false);
            upcs.putExtra("IS_REFRESH", true);
            AppState.INSTANCE.uploads = uploads;
            if (infoRepo != null) {
                infoRepo.setUploadPaused(false);
            }
            LocalBroadcastManager.getInstance(b1()).sendBroadcast(upcs);
        }
        Intent intent = new Intent(U(), UploadDownloadActivity.class);
        intent.putExtra("from_upload", true);
        startActivityForResult(intent, 10101);
    }

    /**
     * Selected entries in selection order with header rows removed; used for move and copy.
     */
    public final List<Content> getSelectedFiles() {

        List<Content> selectedFiles = new ArrayList<>();
        for (int i1 = 0; i1 < adapter.selectedItems.size(); i1++) {
            if (!adapter.selectedItems.get(i1).isHeader) {
                selectedFiles.add(adapter.selectedItems.get(i1));
            }
        }

        return selectedFiles;
    }

    /**
     * Count of selected entries that are not header rows; with two headers and three files
     * selected it returns 3.
     */
    public final int countSelectedFiles() {
        int selectedFiles = 0;
        for (int i2 = 0; i2 < adapter.selectedItems.size(); i2++) {
            if (!adapter.selectedItems.get(i2).isHeader) {
                selectedFiles++;
            }
        }
        return selectedFiles;
    }

    /**
     * Casts the host to FileTypeActivity for its pageTitle; any other host type throws
     * ClassCastException.
     */
    public final String currentTitle() {
        return ((FileTypeActivity) U()).pageTitle;
    }

    /**
     * The confirmation works on the copy from HelperClass.copyContent, named in the title and
     * handed to ContentActionListener.
     */
    public void confirmDelete(Content content, View anchor) {
        Content copyItem = HelperClass.copyContent(content);
        ActionSheetDialog dialog = new ActionSheetDialog(b1());
        dialog.addSheetItem(new ActionItem("Delete", Color.parseColor("#FF3B30")));
        dialog.setTitle("Are you sure you want to delete " + copyItem.name, Color.parseColor("#8F8F8F"), 13.0F, false);
        dialog.itemClickCallback = new ContentActionListener(this, copyItem);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelText("Cancel", Color.parseColor("#007AFF"), 18.0F, false);
        AppInfo.styleActionSheet(U(), dialog);
        dialog.show();
    }

    /**
     * The favourite button acts as a toggle: CreateShortcutTask inserts the item if it is not
     * stored and otherwise hands it to RemoveFavoriteTask.
     */
    public void addFavorite(Content content, View anchor) {
        CreateShortcutTask createShortcutTask = new CreateShortcutTask();
        createShortcutTask.content = HelperClass.copyContent(content);
        createShortcutTask.execute();
    }

    /**
     * Entry order fixes the position onSortSelected receives: 0 all, 1 documents, 2 images, 3
     * videos, 4 music, 5 archives.
     */
    public void showSortMenu(View view) {
        new ActionSheetDialog(b1());
        ActionSheetDialog dialog2 = new ActionSheetDialog(b1());
        dialog2.addSheetItem("All Files / Folders", Color.parseColor("#007AFF"));
        dialog2.addSheetItem("Documents", Color.parseColor("#007AFF"));
        dialog2.addSheetItem("Images", Color.parseColor("#007AFF"));
        dialog2.addSheetItem("Videos", Color.parseColor("#007AFF"));
        dialog2.addSheetItem("Music", Color.parseColor("#007AFF"));
        dialog2.addSheetItem("Archives", Color.parseColor("#007AFF"));
        dialog2.setCanceledOnTouchOutside(true);
        dialog2.setCancelText("Cancel", Color.parseColor("#FF3B30"), 18.0F, false);
        dialog2.itemClickCallback = this::onSortSelected;
        dialog2.show();
    }

    @Override
    public void q0(Bundle bundle) {
        super.q0(bundle);
        g1(true);
    }

    /**
     * Only a permanent denial leads anywhere: an AppSettingsDialog with request code 16061.
     * TextUtils.isEmpty(null) is true, so the rationale and title are the library's default
     * strings.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("MainFragment", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Context context = X();
            String rationale = TextUtils.isEmpty(null) ? context.getString(pub.devrel.easypermissions.R.string.rationale_ask_again) : null;
            String settingButton = TextUtils.isEmpty(null) ? context.getString(pub.devrel.easypermissions.R.string.title_settings_dialog) : null;
            String permissionPositive = context.getString(android.R.string.ok);
            String permissionNegative = context.getString(android.R.string.cancel);
            new AppSettingsDialog.Builder(this).setThemeResId(-1).setRationale(rationale).setTitle(settingButton).setPositiveButton(permissionPositive).setNegativeButton(permissionNegative).setRequestCode(16061).build().show();
        }
    }

    /**
     * Reads the arguments before the view exists. homeDir selects filter mode with navModel from
     * key_data; otherwise KEY_NAME becomes both rootPath and currentPath. Without arguments the
     * defaults stand: folder mode at /.
     */
    @Override
    public void w0(Bundle savedInstanceState) {
        super.w0(savedInstanceState);
        g1(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeDir = bundle.getBoolean("homeDir", false);
            if (homeDir) {
                navModel = bundle.getParcelable("key_data");
                if (navModel != null && navModel.key.equalsIgnoreCase("image_only")) {
                    useLinearLayout = false;
                } else {
                    useLinearLayout = true;
                }
            } else {
                rootPath = bundle.getString("KEY_NAME");
                currentPath = rootPath;
            }
        }
    }

    /**
     * Each known position empties the adapter and sets the filter, 0 clearing it, then searches
     * again with the text in the search box; any other position returns before loading.
     */
    public void onSortSelected(ActionItem item, int position) {
        switch (position) {
            case 0:
                navModel = null;
                adapter.listContent = null;
                adapter.setItems(new ArrayList<>());
                break;
            case 1:
                adapter.listContent = null;
                adapter.setItems(new ArrayList<>());
                navModel = new HomeNavModel("document_only", true);
                break;
            case 2:
                adapter.listContent = null;
                adapter.setItems(new ArrayList<>());
                navModel = new HomeNavModel("image_only", true);
                break;
            case 3:
                adapter.listContent = null;
                adapter.setItems(new ArrayList<>());
                navModel = new HomeNavModel("video_only", true);
                break;
            case 4:
                adapter.listContent = null;
                adapter.setItems(new ArrayList<>());
                navModel = new HomeNavModel("audio_only", true);
                break;
            case 5:
                adapter.listContent = null;
                adapter.setItems(new ArrayList<>());
                navModel = new HomeNavModel("compressed_only", true);
                break;
            default:
                return;
        }
        loadContents(searchEdit.getText().toString(), navModel, false);
    }

    /**
     * In selection mode back only leaves selection mode and restores the title; otherwise it goes
     * through navigateBack.
     */
    public void onBackClick(View view) {
        if (!adapter.selectionMode) {
            navigateBack();
        } else {
            titleView.setText(currentTitle());
            setSelectionMode(false);
        }
    }

    /**
     * Path bar jump: trims pathStack back to the entry for path and shows that entry's stored
     * items without a request. With stack /, /A/, /A/B/ on screen and path /A, the slash is added,
     * the search from index 1 finds /A/, two entries remain and currentPath becomes /A/. The stack
     * must not be empty.
     */
    @Override
    public void setLabel(String path) {
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        String[] parts = AppInfo.splitPathSegments(path);
        String folderName = parts[parts.length - 1];
        if (!currentPath.equals(path)) {
            ArrayList<ListContent> list = new ArrayList<>();
            // The root keeps only the first entry.
            boolean isRoot = path.equals("/");
            if (!isRoot) {
                if (!path.startsWith("/") && !path.endsWith("/")) {
                    String withSlash = "/" + path;
                    path = withSlash + withSlash + "/";
                }
                // keep the stack up to the entry matching the path, or only the root when none matches
                int index = 1;
                while (index < pathStack.size() && !pathStack.get(index).path.equals(path)) {
                    index++;
                }
                if (index >= pathStack.size()) {
                    index = 0;
                }
                for (int i = 0; i <= index; i++) {
                    list.add(pathStack.get(i));
                }
            } else {
                list.add(pathStack.get(0));
            }
            if (list.size() > 0) {
                currentPath = pathStack.get(list.size() - 1).path;
                pathStack.clear();
                pathStack.addAll(list);
                ListContent last = pathStack.get(pathStack.size() - 1);
                adapter.listContent = last;
                binder.pathBar.showPath(last.totalRecords, this);
                List<Content> contents = last.contents;
                totalRecords = last.totalRecords;
                // Views switch to the list only when the level has stored items; an empty level
                // leaves them as they were.
                if (contents.size() > 0) {
                    hideErrorView();
                    hideEmptyView();
                    hideLoader();
                    showRecyclerView();
                }
                adapter.setItems(contents);
            }
        }
    }

    /**
     * On the keyboard's search action the list and the whole stack are cleared, then the typed
     * text is searched. searchQuery is stored after the call, for the retry button.
     */
    public boolean onSearchAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            adapter.listContent = null;
            adapter.setItems(new ArrayList<>());
            pathStack.clear();

            loadContents(searchEdit.getText().toString(), navModel, false);
            searchQuery = searchEdit.getText().toString();
            HelperClass.hideKeyboard(a1());
            return true;
        }
        return false;
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static void dismissDialogAlt(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * cancel, unlike dismiss, also runs the dialog's cancel listener.
     */
    public static void cancelDialog(Dialog dialog, View view) {
        dialog.cancel();
    }

    /**
     * Registers both local receivers before inflating; C0 unregisters them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        g1(true);
        LocalBroadcastManager.getInstance(b1()).registerReceiver(refreshReceiver, new IntentFilter("upload_file_refresh_filetype"));
        LocalBroadcastManager.getInstance(b1()).registerReceiver(playbackReceiver, new IntentFilter("change_path_event_filetype"));
        return inflater.inflate(R.layout.fragment_file_type, container, false);
    }

    /**
     * Starts the transfer, then closes the data-use dialog.
     */
    public void confirmDownload(List<FileItem> downloadItems, Dialog dialog, View view) {
        startDownloads(downloadItems);
        dialog.dismiss();
    }

    public void confirmUpload(ArrayList<UploadsContent> uploads, Dialog dialog, View view) {
        startUploads(uploads);
        dialog.dismiss();
    }

    /**
     * Bulk download of the selection. Without permission it sets pendingDownload, so the grant
     * replays this method; with it DownloadFilesTask builds the queue.
     */
    public final void downloadSelected() {
        if (!hasWritePermission()) {
            pendingDownload = true;
            awaitingPermission = true;
            requestStoragePermission();
        } else {
            DownloadFilesTask downloadFilesTask = new DownloadFilesTask();
            downloadFilesTask.execute();
        }
    }

    /**
     * Validates and submits the name dialog. Empty text after trimming is refused with a red tint
     * and error; up to 256 characters after trimming creates a folder when content is null or
     * renames content otherwise, with line breaks removed; longer text is refused. A 300-character
     * name is rejected; a 10-character one is sent.
     */
    public final void submitName(Dialog dialog, AppCompatEditText edt, Content content, boolean isFolder, int position) {
        if (edt.getText().toString().trim().isEmpty()) {
            edt.setSupportBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(b1(), R.color.accent_red)));
            edt.setError("Please fill out this field.");
            edt.requestFocus();
        } else if (edt.getText().toString().trim().length() <= 256) {
            if (content == null) {
                dialog.cancel();
                String name = edt.getText().toString().trim();
                createFolder(name.replace("\n", ""), isFolder);
            } else {
                String name = edt.getText().toString().trim();
                renameContent(content, name.replace("\n", ""), position);
                dialog.cancel();
            }
        } else {
            edt.setSupportBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(b1(), R.color.accent_red)));
            edt.setError("Words limit should be less than 256.");
            edt.requestFocus();
        }
    }

    public final void openShare(Content content) {
        Intent intent = new Intent(b1(), ShareScreenActivity.class);
        intent.putExtra("key_data", content);
        o1(intent);
    }

    /**
     * Renames in place: only the last segment changes. Path /Docs, old name a.txt and new name
     * b.txt send /Docs/a.txt and /Docs/b.txt. Without network nothing is sent;
     * PropertiesSheetRenameCallback gets the item, the new name and the position.
     */
    public final void renameContent(Content content, String name, int position) {
        if (!HelperClass.isNetworkAvailable(b1())) {
            Toasty.error(b1(), i0(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        showLoaderView();
        HashMap params = new HashMap<>();
        params.put("path", content.path + "/" + content.name);
        params.put("dest_path", content.path + "/" + name);
        params.put("trans_id", AppInfo.getTransId(U()));
        subscribe(getApiService()
                .rename(AppInfo.getAuthToken(U()), params), new PropertiesSheetRenameCallback(this, content, name, position));
    }

    /**
     * Search request for filter mode and retries. Checks run in order: a call already pending,
     * skipLoad, no network, then canLoad; each early exit clears loading. The parameter navModel
     * shadows the field, so callers decide the filter.
     */
    public final void loadContents(String query, HomeNavModel navModel, boolean isFresh) {
        if (loading) return;
        loading = true;
        requestCount++;
        if (skipLoad) {
            loading = false;
            return;
        }
        if (!HelperClass.isNetworkAvailable(b1())) {
            Toasty.error(b1(), i0(R.string.no_internet), Toast.LENGTH_SHORT).show();
            showError(i0(R.string.no_internet), false);
            loading = false;
            return;
        }
        if (!canLoad) {
            loading = false;
            return;
        }

        hideEmptyView();
        // isFresh shows the error layout and the full loader together; otherwise the empty and
        // error views are hidden.
        if (isFresh) {
            errorLayout.setVisibility(View.VISIBLE);
            loaderView.setVisibility(View.VISIBLE);

        } else {
            errorLayout.setVisibility(View.GONE);
            hideEmptyView();
            hideErrorView();
        }
        // A non-empty list means a further page: only the bottom loader shows. An empty list hides
        // the list, shows the full loader and restarts at page zero.
        if (adapter.getItemCount() > 0) {
            bottomLoader.setVisibility(View.VISIBLE);
            hideLoader();
        } else {
            bottomLoader.setVisibility(View.GONE);
            showLoaderView();
            AppInfo.setViewVisible(recyclerView, false);
            pageNumber = 0;
        }
        canLoad = false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", currentPath);
        params.put("search_string", query);
        // 50 entries per page, or 100 for image_only while largePages is set.
        int nPageSize = 50;
        if (navModel != null && navModel.key.equalsIgnoreCase("image_only")) {
            if (largePages) {
                nPageSize = 100;
            }
        }
        params.put("pagesize", nPageSize);
        params.put("pagenumber", pageNumber);
        params.put("ascending", ascending);
        // The filter goes in as its own key, navModel.key mapped to navModel.val.
        if (navModel != null) {
            params.put(navModel.key, navModel.val);
        }
        params.put("trans_id", AppInfo.getTransId(U()));
        subscribe(getApiService().search(AppInfo.getAuthToken(U()), params), new PropertiesSheetSearchCallback(this, query, navModel));
    }

    /**
     * One ProgressDialog is kept and reused; each call changes its title and cancelability and
     * shows it.
     */
    public void showProgress(String msg, boolean cancellable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(b1());
        }
        progressDialog.setTitle(msg);
        progressDialog.setCancelable(cancellable);
        progressDialog.show();
    }

    /**
     * Hides the list and shows the error layout with the message. The second line and picture
     * appear only when the network is down or, with timeOut, as the timeout picture and text.
     */
    public final void showError(String error, boolean timeOut) {
        if (errorLayout != null) {

            AppInfo.setVisible(errorLayout, true);
            recyclerView.setVisibility(View.GONE);
            TextView msg = errorLayout.findViewById(R.id.errortv);
            TextView msg2 = errorLayout.findViewById(R.id.errortv2);
            ImageView errorImage = errorLayout.findViewById(R.id.error_img);
            msg.setText(error);
            if (!HelperClass.isNetworkAvailable(b1())) {
                msg2.setVisibility(View.VISIBLE);
                errorImage.setVisibility(View.VISIBLE);
            } else {
                msg2.setVisibility(View.GONE);
                errorImage.setVisibility(View.GONE);
            }
            if (timeOut) {
                errorImage.setImageResource(R.drawable.ic_timedout);
                msg2.setVisibility(View.VISIBLE);
                errorImage.setVisibility(View.VISIBLE);
                msg2.setText(i0(R.string.timeout_msg));
            }
        }
    }

    /**
     * Creates a folder under currentPath by plain concatenation, so currentPath needs its trailing
     * slash: /Docs/ and New send /Docs/New. Without network it only shows a toast.
     */
    public final void createFolder(String name, boolean isFolder) {
        if (!HelperClass.isNetworkAvailable(b1())) {
            Toasty.error(b1(), i0(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else {

            showLoaderView();
            hideEmptyView();
            hideErrorView();
            HashMap param = new HashMap<>();
            param.put("path", currentPath + name);
            param.put("trans_id", AppInfo.getTransId(U()));

            subscribe(getApiService()
                    .createFolder(AppInfo.getAuthToken(U()), param), new PropertiesSheetCreateFolderCallback(this, name, isFolder));
        }
    }

    /**
     * Picks which toggle icon shows. Folder mode leaves visibility as it is; a filter other than
     * image, video or audio hides both; those three show the icon for switching away from the
     * stored choice. The click listeners are set in every case.
     */
    public final void setupViewToggles() {
        if (navModel != null) {
            if (navModel.key.equalsIgnoreCase("image_only")) {
                listIcon.setImageResource(R.drawable.ic_list);
                gridIcon.setImageResource(R.drawable.ic_grid);
            }
            if (!navModel.key.equalsIgnoreCase("image_only") && !navModel.key.equalsIgnoreCase("video_only")
                    && !navModel.key.equalsIgnoreCase("audio_only")) {
                gridIcon.setVisibility(View.GONE);
                listIcon.setVisibility(View.GONE);
            } else if (infoRepo.isItemView()) {
                listIcon.setVisibility(View.GONE);
                gridIcon.setVisibility(View.VISIBLE);
            } else {
                listIcon.setVisibility(View.VISIBLE);
                gridIcon.setVisibility(View.GONE);
            }
        }
        gridIcon.setOnClickListener(clicked -> switchLayout(true));
        listIcon.setOnClickListener(clicked -> switchLayout(false));
    }

    public final void showLoaderView() {
        if (loaderView != null)
            AppInfo.setVisible(loaderView, true);
    }

    public final void showRecyclerView() {
        if (recyclerView != null)
            AppInfo.setVisible(recyclerView, true);
    }

    /**
     * Header rows are left out of this count.
     */
    public final void updateSelectedCount() {
        if (selectedCountView != null) {
            selectedCountView.setText(countSelectedFiles() + " Files/Folder Selected");
        }
    }

    /**
     * List request for folder mode. Unlike loadContents it checks only the network, not loading,
     * skipLoad or canLoad. Keys here start with capitals, and isSort is sent as Ascending.
     */
    public final void fetchList(boolean isSort) {
        if (!HelperClass.isNetworkAvailable(b1())) {
            Toasty.error(b1(), i0(R.string.no_internet), Toast.LENGTH_SHORT).show();
            showError(i0(R.string.no_internet), false);
            return;
        }

        // A forced reload or an empty list starts at page zero behind the full loader; otherwise
        // the bottom loader shows and the current pageNumber is requested.
        if (forceReload || adapter.getItemCount() <= 0) {
            showLoaderView();
            AppInfo.setViewVisible(recyclerView, false);
            pageNumber = 0;
        } else {
            bottomLoader.setVisibility(View.VISIBLE);
        }
        hideEmptyView();
        canLoad = false;
        hideErrorView();
        HashMap<String, Object> params = new HashMap<>();
        params.put("Path", currentPath);
        if (!sortedBy.isEmpty()) {
            params.put("Sortedby", sortedBy);
        }
        params.put("Ascending", isSort);
        params.put("pagesize", 50);
        params.put("pagenumber", pageNumber);
        params.put("trans_id", AppInfo.getTransId(U()));
        subscribe(getApiService()
                .list(AppInfo.getAuthHeader(U()), params), new ListLoadCallback(this, isSort));
    }

    /**
     * Upload URL: the server's base URL, v1/upload, the argument with a leading slash, then the
     * file name resolved from the argument parsed as a Uri.
     */
    public String buildUploadUrl(String currentPath) {
        String url = infoRepo.getRsInfo().rs_url + "v1/upload";
        String path = currentPath;
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        Uri uri = Uri.parse(currentPath);
        String name = FileNameResolver.getFileName(Uri.parse(currentPath), b1());
        // content uris get the extension appended to the resolved name
        if (Objects.equals(uri.getScheme(), "content")) {
            name = name + "." + FileNameResolver.getFileExtension(Uri.parse(currentPath), b1());
        }
        return url + path + name;
    }

    /**
     * Uses cancel rather than dismiss, so a cancel listener on the progress dialog also runs.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.cancel();
    }

    /**
     * Path bar label; setLabel receives the path the user picks.
     */
    @Override
    public String getLabel() {
        return currentPath;
    }

    public final void hideEmptyView() {
        if (emptyView != null)
            AppInfo.setVisible(emptyView, false);
    }

    public final void hideErrorView() {
        if (errorLayout != null)
            AppInfo.setVisible(errorLayout, false);
    }

    public final void hideLoader() {
        if (loaderView != null)
            AppInfo.setVisible(loaderView, false);
    }

    /**
     * Closes the delete status dialog if it is showing; the dialog object is kept and reused by
     * the next run.
     */
    public void dismissStatusDialog() {
        if (statusDialog != null && statusDialog.isShowing()) statusDialog.cancel();
    }

    /**
     * Below API 23 permissions come with installation, so this is true; from 23 both write and
     * read must be granted.
     */
    public final boolean hasWritePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                a1().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        a1().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same checks as submitName, for the Save button's click.
     */
    public void submitNameFromView(AppCompatEditText edt, Content content, Dialog dialog, boolean isFolder, int position, View view) {
        if (edt.getText().toString().trim().isEmpty()) {
            edt.setSupportBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(b1(), R.color.accent_red)));
            edt.setError("Please fill out this field.");
            edt.requestFocus();
        } else if (edt.getText().toString().trim().length() <= 256) {
            if (content == null) {
                dialog.cancel();
                String name = edt.getText().toString().trim();
                createFolder(name.replace("\n", ""), isFolder);
            } else {
                String name = edt.getText().toString().trim();
                renameContent(content, name.replace("\n", ""), position);
                dialog.cancel();
            }
        } else {
            edt.setSupportBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(b1(), R.color.accent_red)));
            edt.setError("Words limit should be less than 256.");
            edt.requestFocus();
        }
    }

    /**
     * Sheet download: a copy of the item, its download URL from HelperClass as the name, single
     * false and flag true go to showDownloadPrompt.
     */
    public void onSheetDownloadClick(Content content, View view) {
        showDownloadPrompt(false, HelperClass.copyContent(content), HelperClass.getDownloadUrl(content, b1()), true);
    }

    public void onUploadClick(View view) {
        openFile();
    }

    /**
     * Returns false for key events other than ACTION_DOWN, and for a non-Done action carrying a
     * key other than Enter. A null event passes for any action, so the soft keyboard's Done
     * submits; the keyboard is hidden before submitting.
     */
    public boolean onNameEditorAction(AppCompatEditText edt, Dialog d, Content content, boolean isFolder, int pos, TextView view, int actionId, KeyEvent event) {
        if ((event != null && (event.getAction() != KeyEvent.ACTION_DOWN)) || (actionId != EditorInfo.IME_ACTION_DONE && event != null && event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
            return false;
        }

        edt.clearFocus();
        InputMethodManager in = (InputMethodManager) U().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (in != null) {
            in.hideSoftInputFromWindow(edt.getWindowToken(), 0);

        }
        submitName(d, edt, content, isFolder, pos);

        return true;
    }

    /**
     * Clears pendingLockCheck on a BaseActivity host, then acts on the first result only. A
     * waiting download is handled before a waiting picker launch: the pending single download is
     * replayed, or downloadSelected for the bulk one. EasyPermissions gets every result
     * afterwards, which is how AfterPermissionGranted reaches openFile.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (U() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) U();
            activity.pendingLockCheck = false;
        }
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (awaitingPermission) {
                    pendingOpenFile = false;
                    awaitingPermission = false;
                    if (!pendingDownload) {
                        if (pendingContent != null) {
                            showDownloadPrompt(pendingSingle, pendingContent, pendingName, pendingFlag);
                        }
                    } else {
                        downloadSelected();
                    }
                } else if (pendingOpenFile) {
                    pendingOpenFile = false;
                    awaitingPermission = false;
                    openFile();
                }
            }
        }
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Enter key-down submits and is consumed; other keys pass through.
     */
    public boolean onNameKey(Dialog dialog, AppCompatEditText edt, Content content, boolean isFolder, int position, View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            submitName(dialog, edt, content, isFolder, position);
            return true;
        }
        return false;
    }

    /**
     * Request 1001 ends selection mode after move or copy, whatever the result. For the picker,
     * request 532, the picked Uris come from AppState's pending list, not from the Intent, which
     * is only checked for null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            setSelectionMode(false);
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 532) {
            if (data != null && AppState.hasPendingUris()) {
                ArrayList<Uri> files = AppState.takePendingUris();
                if (files != null) {
                    selectedUris = new ArrayList<>();
                    selectedUris.addAll(files);
                    Log.d("MainFragment", "onActivityResult: selected files size: " + selectedUris.size());
                    // Uploads are prepared in UploadFilesTask off the main thread; an empty pick
                    // only shows a hint.
                    if (selectedUris.size() > 0) {
                        UploadFilesTask uploadFilesTask = new UploadFilesTask();
                        uploadFilesTask.execute();
                    } else {
                        Toast.makeText(b1(), "Please select at least 1 image/video.", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("MainFragment", "onPermissionsGranted: ");
    }

    /**
     * Asks for write permission alone under request code 1, whose grant onRequestPermissionsResult
     * handles. Returns true only if it was already granted; 0 is PERMISSION_GRANTED.
     */
    public boolean requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(U(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
            Z0(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    /**
     * Confirms a bulk delete, naming the entry when exactly one is selected and otherwise counting
     * files without headers; DeleteSelectedConfirmListener takes the confirmation.
     */
    private void confirmDeleteSelected() {
        ActionSheetDialog dialog = new ActionSheetDialog(b1());
        dialog.addSheetItem(new ActionItem("Delete", Color.parseColor("#FF3B30")));

        String msg = "Are you sure you want to delete ";
        if (adapter.selectedItems.size() == 1) {
            msg += adapter.selectedItems.get(0).name;
        } else {
            msg += countSelectedFiles() + " files/folder.";
        }
        dialog.setTitle(msg, Color.parseColor("#8F8F8F"), 13.0F, false);
        dialog.itemClickCallback = new DeleteSelectedConfirmListener(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelText("Cancel", Color.parseColor("#007AFF"), 18.0F, false);
        AppInfo.styleActionSheet(U(), dialog);
        dialog.show();
    }

    /**
     * Marks the row whose streaming URL equals the playing URL as active with the given playing
     * state, and every other non-header row as inactive. i counts header rows too so it stays an
     * adapter position; the list scrolls to a match only when it differs from playingIndex.
     */
    private void showIndicator(String currentPlaying, boolean isPlaying) {
        if (navModel != null) {
            if (navModel.key.equalsIgnoreCase("audio_only")) {
                if (adapter.items.size() > 0) {
                    int i = 0;
                    for (Content content : adapter.items) {
                        if (!content.isHeader) {
                            String url = HelperClass.getStreamingUrl(content, b1());
                            if (url.equals(currentPlaying)) {
                                content.isPlaying = isPlaying;
                                content.isActive = true;
                                adapter.updateItem(i, content);
                                if (playingIndex != i) {
                                    recyclerView.smoothScrollToPosition(i);
                                }
                                playingIndex = i;
                            } else {
                                content.isActive = false;
                                adapter.updateItem(i, content);
                            }
                        }
                        i++;
                    }
                    Log.d("MainFragment", "showIndicator: updated");
                }
            }
        }
    }

    /**
     * Writes the selection to the favourites table off the main thread, only when m0() returns
     * true; afterwards it leaves selection mode and shows the success toast.
     */
    public class AddFavoritesTask extends AsyncTask<Void, Void, Shortcuts> {
        public List<Content> selectedItems;

        @Override
        public Shortcuts doInBackground(Void... voids) {
            if (m0()) {
                List<Shortcuts> list = HelperClass.toShortcutList(selectedItems, b1());
                ((FavoritesDaoImpl) AppDatabase.getInstance(a1()).database.getFavoriteDao()).insertAll(list);
            }
            return null;
        }

        @Override
        public void onPostExecute(Shortcuts shortcuts) {
            super.onPostExecute(shortcuts);
            setSelectionMode(false);
            Toasty.success(a1(), "Successfully added to your favourite list.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up whether the item is a stored favourite to set the sheet's icon. The lookup key is
     * full path, machine name and user name.
     */
    public class FavoriteStateTask extends AsyncTask<Void, Void, Shortcuts> {
        public Content content;

        // yields the shortcut only when no stored favourite matches it
        @Override
        public Shortcuts doInBackground(Void... voids) {
            SharedPreferences shr = b1().getSharedPreferences("my_app", Context.MODE_PRIVATE);
            shr.edit();
            Shortcuts shortcut = new Shortcuts();
            shortcut.attributes = content.attributes;
            shortcut.creationTime = content.creationTime;
            shortcut.isFolder = content.isFolder;
            shortcut.lastAccessTime = content.lastAccessTime;
            shortcut.lastWriteTime = content.lastWriteTime;
            shortcut.name = content.name;
            shortcut.size = content.size;
            // Full path is path plus name with one slash: /Docs and a.txt give /Docs/a.txt, and /
            // with a.txt gives /a.txt.
            shortcut.fullPath = shortcut.path = content.path;
            // Configuration is a JSON string in shared preferences; Gson returns null for the
            // empty default, and a blank ConfigSettings is used instead.
            ConfigSettings settings = new Gson().fromJson(shr.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            shortcut.machineName = (settings == null ? new ConfigSettings() : settings).ag_name;
            if (!shortcut.fullPath.endsWith("/")) {
                shortcut.fullPath = shortcut.fullPath + "/";
            }
            shortcut.fullPath = shortcut.fullPath + content.name;
            ConfigSettings userSettings = new Gson().fromJson(shr.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            shortcut.user = (userSettings == null ? new ConfigSettings() : userSettings).userName;
            RecentFilesMarker dao = AppDatabase.getInstance(a1()).database.getFavoriteDao();
            String fullPath = shortcut.fullPath;
            ConfigSettings machineSettings = new Gson().fromJson(shr.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            String agName = (machineSettings == null ? new ConfigSettings() : machineSettings).ag_name;
            ConfigSettings ownerSettings = new Gson().fromJson(shr.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            String userName = (ownerSettings == null ? new ConfigSettings() : ownerSettings).userName;
            return ((FavoritesDaoImpl) dao).find(fullPath, agName, userName) != null ? null : shortcut;
        }

        @Override
        public void onPostExecute(Shortcuts shortcut) {
            super.onPostExecute(shortcut);
            // A non-null result, meaning no stored match, sets ic_fav_blue; null sets
            // ic_favorite_black_24dp. Nothing happens if the sheet's icon was never found.
            if (shortcut != null) {
                if (favIcon == null) {
                    return;
                }
                favIcon.setImageResource(R.drawable.ic_fav_blue);
            } else {
                if (favIcon == null) {
                    return;
                }
                favIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
            }
        }
    }

    /**
     * Second half of the favourite toggle: a stored shortcut is deleted and removed is set; one
     * not stored is passed to CreateShortcutTask to insert.
     */
    public class RemoveFavoriteTask extends AsyncTask<Shortcuts, Void, Shortcuts> {
        public boolean removed = false;

        @Override
        public Shortcuts doInBackground(Shortcuts... shortcuts) {
            Shortcuts shortcut = shortcuts[0];
            SharedPreferences shr = b1().getSharedPreferences("my_app", Context.MODE_PRIVATE);
            shr.edit();
            RecentFilesMarker dao = AppDatabase.getInstance(a1()).database.getFavoriteDao();
            String fullPath = shortcut.fullPath;
            ConfigSettings settings = new Gson().fromJson(shr.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            String agName = (settings == null ? new ConfigSettings() : settings).ag_name;
            ConfigSettings userSettings = new Gson().fromJson(shr.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            String userName = (userSettings == null ? new ConfigSettings() : userSettings).userName;
            // The lookup uses machine and user names, while the delete matches on full path only.
            if (((FavoritesDaoImpl) dao).find(fullPath, agName, userName) != null) {
                RecentFilesMarker removeDao = AppDatabase.getInstance(a1()).database.getFavoriteDao();
                ((FavoritesDaoImpl) removeDao).deleteByFullPath(shortcuts[0].fullPath);
                removed = true;
            } else {
                removed = false;
            }
            return shortcuts[0];
        }

        @Override
        public void onPostExecute(Shortcuts shortcut) {
            super.onPostExecute(shortcut);
            if (removed) {
                if (favIcon != null) {
                    favIcon.setImageResource(R.drawable.ic_fav_blue);
                }
            } else {
                CreateShortcutTask createShortcutTask = new CreateShortcutTask();
                createShortcutTask.shortcut = shortcut;
                createShortcutTask.execute();
            }
        }
    }

    /**
     * First half of the favourite toggle. The shortcut is built from content when set, else the
     * given shortcut is used; it is inserted only if no stored favourite has the same full path,
     * machine and user.
     */
    public class CreateShortcutTask extends AsyncTask<Void, Void, Shortcuts> {
        public Content content;
        public Shortcuts shortcut;

        @Override
        public Shortcuts doInBackground(Void... voids) {
            RsInfoRepository repo = new RsInfoRepository(b1());
            Shortcuts newShortcut;
            if (content != null) {
                newShortcut = new Shortcuts();
                newShortcut.attributes = content.attributes;
                newShortcut.creationTime = content.creationTime;
                newShortcut.isFolder = content.isFolder;
                newShortcut.lastAccessTime = content.lastAccessTime;
                newShortcut.lastWriteTime = content.lastWriteTime;
                newShortcut.name = content.name;
                newShortcut.size = content.size;
                newShortcut.fullPath = newShortcut.path = content.path;
                // Machine and user names here come from RsInfoRepository, not from the
                // CONFIG_MODEL preference the other tasks parse.
                newShortcut.machineName = repo.getConfig().ag_name;
                if (!newShortcut.fullPath.endsWith("/")) {
                    newShortcut.fullPath = newShortcut.fullPath + "/";
                }
                newShortcut.fullPath = newShortcut.fullPath + content.name;
                newShortcut.user = repo.getConfig().userName;
                newShortcut.fileType = content.fileType;
            } else {
                newShortcut = shortcut;
            }
            RecentFilesMarker dao = AppDatabase.getInstance(a1()).database.getFavoriteDao();
            String fullPath = newShortcut.fullPath;
            String agName = repo.getConfig().ag_name;
            String userName = repo.getConfig().userName;
            Shortcuts existing = ((FavoritesDaoImpl) dao).find(fullPath, agName, userName);
            // shortcut is set before the existence check so RemoveFavoriteTask gets the built item
            // when null is returned.
            shortcut = newShortcut;
            if (existing != null) {
                return null;
            }
            ((FavoritesDaoImpl) AppDatabase.getInstance(a1()).database.getFavoriteDao()).insert(newShortcut);
            return newShortcut;
        }

        @Override
        public void onPostExecute(Shortcuts result) {
            super.onPostExecute(result);
            // Null means the item was already stored, so the toggle goes on to RemoveFavoriteTask.
            if (result != null) {
                favIcon.setImageResource(R.drawable.ic_fav_blue);
                if (favIcon != null) {
                    favIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
                }
            } else {
                new RemoveFavoriteTask().execute(shortcut);
            }
        }
    }

    /**
     * Turns each picked Uri into an UploadsContent in the background, then either asks about data
     * use or starts the upload service.
     */
    public class UploadFilesTask extends AsyncTask<Void, Void, Void> {
        public ArrayList<UploadsContent> uploads = new ArrayList<>();

        @Override
        public Void doInBackground(Void... voids) {
            try {
                for (Uri file : selectedUris) {
                    String path = ContentUriUtils.getFilePath(b1(), file);
                    String lastModified = AppInfo.getMediaDate(U(), file);
                    UploadsContent uc = new UploadsContent();
                    uc.filePath = path;
                    uc.contentPath = currentPath;
                    // tag joins the local file path and the target folder.
                    uc.tag = path + currentPath;
                    uc.time = AppInfo.formatTimestamp(U(), lastModified);
                    uc.fileName = FileNameResolver.getFileName(Uri.parse(uc.filePath), b1());
                    // Target folder gets a leading and trailing slash: currentPath Docs becomes
                    // /Docs/, so a file resolved as a.jpg is sent to the base URL plus
                    // v1/upload/Docs/a.jpg.
                    String folder = currentPath.startsWith("/") ? currentPath : "/" + currentPath;
                    if (!folder.endsWith("/")) {
                        folder = folder + "/";
                    }
                    uc.url = infoRepo.getRsInfo().rs_url + "v1/upload" + folder + uc.fileName;
                    File fileBySize = new File(path);
                    // File.length() gives 0 for a path that does not exist, so such files count as
                    // empty in the size total.
                    uc.totalSize = fileBySize.length();
                    uc.machineName = infoRepo.getConfig().ag_name;
                    uploads.add(uc);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismissProgress();

            // With HelperClass.isConnected true and UPLOAD_REMEMBER not set, a dialog shows the
            // total size and waits; its Upload button calls confirmUpload. In every other
            // non-empty case uploads start at once.
            if (uploads != null && uploads.size() > 0) {
                if (HelperClass.isConnected(b1())) {
                    SharedPreferences shr = U().getSharedPreferences("my_app", Context.MODE_PRIVATE);
                    shr.edit();
                    boolean isDontShow = shr.getBoolean("UPLOAD_REMEMBER", false);
                    StringBuilder msg;
                    if (!isDontShow) {
                        long size = 0;
                        // Several files show the sum of their sizes; one file shows its own size.
                        if (uploads.size() > 1) {
                            for (int i = 0; i < uploads.size(); i++) {
                                size = size + uploads.get(i).totalSize;
                            }
                            msg = new StringBuilder("Total files size ");
                        } else {
                            msg = new StringBuilder("Total file size ");
                            size = uploads.get(0).totalSize;
                        }
                        msg.append(HelperClass.formatSize(size)).append(".Uploading using cellular data may incur additional fees");

                        Dialog d = new Dialog(b1());
                        d.setContentView(R.layout.cellular_action_layout);
                        d.setCancelable(false);
                        TextView title = d.findViewById(com.facebook.stetho.R.id.title);
                        TextView msg1 = d.findViewById(R.id.msg);
                        TextView upload = d.findViewById(R.id.apply);
                        TextView cancel = d.findViewById(R.id.cancel);
                        cancel.setText("Later On WiFi");
                        upload.setText("Upload");
                        title.setText("Upload 'Files' Using Cellular Data?");
                        msg1.setText(msg.toString());
                        upload.setOnClickListener(clicked -> confirmUpload(uploads, d, clicked));
                        cancel.setOnClickListener(clicked -> PropertiesSheetFragment.dismissDialogAlt(d, clicked));
                        CheckBox cb = d.findViewById(R.id.cb_remember_me);
                        // The remember checkbox goes to UploadRememberListener.
                        cb.setOnCheckedChangeListener(new UploadRememberListener(PropertiesSheetFragment.this));
                        d.show();
                        return;
                    }
                }
                startUploads(uploads);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgress("Processing", false);
        }
    }

    /**
     * Builds the download queue from the selection in the background and starts or confirms it
     * when done.
     */
    public class DownloadFilesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            for (Content content : adapter.selectedItems) {
                // Header rows are skipped, and files whose name already exists in the public
                // Downloads folder are left out with a toast posted to the UI thread.
                if (!content.isHeader) {
                    String filename = content.name;
                    boolean fileExists;
                    String path = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS) + "/" + filename;
                    if (new File(path).exists()) {
                        U().runOnUiThread(new AlreadyExistsToastRunnable(PropertiesSheetFragment.this, filename));
                        fileExists = true;
                    } else {
                        fileExists = false;
                    }
                    if (!fileExists) {
                        FileItem fileItem;
                        if (content.isFolder) {
                            fileItem = HelperClass.buildDownloadItem(b1(), content, true);
                        } else {
                            fileItem = HelperClass.buildDownloadItem(b1(), content, false);
                        }
                        downloadItems.add(fileItem);
                    }

                }
            }
            // Downloads already stored in the database are appended after the new items, so the
            // list handed on holds the whole queue.
            if (((DownloadComponent) AppDatabase.getInstance(U()).database.downloadsDao()).count() > 0) {
                downloadItems.addAll(((DownloadComponent) AppDatabase.getInstance(U()).database.downloadsDao()).getAll());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The queue is copied before the field list is cleared for the next run; the copy goes
            // to AppState and on to startDownloads.
            ArrayList<FileItem> items = new ArrayList<>();
            items.addAll(downloadItems);
            AppState.INSTANCE.downloads = items;
            downloadItems.clear();
            setSelectionMode(false);
            dismissProgress();
            if (items.size() != 0) {
                // Starts at once when HelperClass.isConnected is false or the choice is
                // remembered; otherwise a dialog shows the file count and waits. An empty queue
                // only ends selection mode.
                if (!HelperClass.isConnected(b1()) || infoRepo.isDownloadRemember()) {
                    startDownloads(items);
                } else {
                    StringBuilder msg = new StringBuilder("Total files are ").append(items.size()).append(".Downloading using cellular data may incur additional fees");
                    Dialog d = new Dialog(b1());
                    d.setContentView(R.layout.cellular_action_layout);
                    d.setCancelable(false);
                    TextView title = d.findViewById(com.facebook.stetho.R.id.title);
                    TextView msg1 = d.findViewById(R.id.msg);
                    TextView download = d.findViewById(R.id.apply);
                    TextView cancel = d.findViewById(R.id.cancel);
                    cancel.setText("Later On WiFi");
                    download.setText("Download");
                    title.setText("Downloading 'Files' Using Cellular Data?");
                    msg1.setText(msg.toString());
                    download.setOnClickListener(clicked -> confirmDownload(items, d, clicked));
                    cancel.setOnClickListener(clicked -> PropertiesSheetFragment.dismissDialog(d, clicked));
                    CheckBox cb = d.findViewById(R.id.cb_remember_me);
                    // The remember checkbox goes to DownloadRememberListener.
                    cb.setOnCheckedChangeListener(new DownloadRememberListener(PropertiesSheetFragment.this));
                    d.show();
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgress("Downloading...", false);
        }
    }
}
