package app.myfiles;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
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
import app.ui.toolbar.LayoutBinder;
import app.util.HelperClass;

import es.dmoral.toasty.Toasty;

import net.gotev.uploadservice.observer.request.RequestObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.elvinex.activities.ShareScreenActivity;
import org.elvinex.models.Content;
import org.elvinex.models.HomeNavModel;
import org.elvinex.models.ListContent;
import org.elvinex.models.Shortcuts;
import org.elvinex.models.UploadsContent;
import org.elvinex.picker.MyFilePickerActivity;

/**
 * Remote folder list: opens a folder (or a file-type search when started with homeDir), pages
 * through it, and runs create, rename, delete, paste, download and properties on its items. Each
 * folder entered is pushed on navStack with its loaded pages, so going up shows the parent again
 * without a request. Hosted by MainActivity, ListFilesActivity and the dashboard panes.
 */
public class MainFragment extends FileListFragment implements ActionCallback {
    public Toolbar toolbar;
    public View rootView, loaderView, loaderBottom, errorLayout, emptyView, sheetView, bottomActionMenu;
    public RecyclerView recycler;
    public SwipeRefreshLayout swipeRefresh;
    public LayoutBinder layoutHelper;
    public FileRecyclerAdapter adapter;
    public BottomSheetBehavior propertiesSheet;
    public ProgressDialog progressDialog;
    public Dialog statusDialog;
    public RsInfoRepository sessionManager;
    public final List<ListContent> navStack = new ArrayList<>();
    public ListContent listData;
    public HomeNavModel homeNav;
    public Content clickedContent, headerContent, pendingItem;
    public String rootPath = "/", searchQuery = "", qaPath = "/", sortBy = "";
    public boolean canLoad = true, forceReload = false, hasMoreItems = false, isHomeDirectory = false,
            isSearchMode = false, isCopy = false, successShown = false, uploadPending = false, ascending = true;
    // A quick-access folder (IS_QA) is listed by its name, qaPath, until the first answer gives its path.
    public boolean isQuickAccess = false;
    public int pageNumber = 0, pageSize = 50, totalRecords = 0, totalCount = 0, requestCount = 0,
            processIndex = 0, selectedPosition = 0, uploadDone = 0, uploadTotal = 0;
    public final List<UploadsContent> uploadItems = new ArrayList<>();
    public RequestObserver uploadObserver;

    public final ItemActionListener itemListener = new ItemActionListener() {
        // A tap: folders open, documents open in OfficeActivity, other files get the download /
        // properties sheet.
        @Override
        public void onInserted(int position, Object item) {
            if (propertiesSheet != null && propertiesSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                propertiesSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                return;
            }
            Content content = (Content) item;
            clickedContent = content;
            selectedPosition = position;
            if (content.isFolder) {
                openFolder(content);
            } else if (HelperClass.isDocumentType(content.fileType)) {
                Intent intent = new Intent(requireContext(), org.elvinex.activities.OfficeActivity.class);
                intent.putExtra("key_data", content);
                startActivity(intent);
            } else {
                ActionSheetDialog dialog = new ActionSheetDialog(requireContext());
                dialog.addSheetItem(new ActionItem("Download ", Color.parseColor("#007AFF")));
                dialog.addSheetItem(new ActionItem("Properties ", Color.parseColor("#007AFF")));
                dialog.itemClickCallback = new ContentActionDialogListener(MainFragment.this, content);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelText("Cancel", Color.parseColor("#FF3B30"), 18.0F, false);
                AppInfo.applyTabletDialogStyle(getActivity(), dialog);
                dialog.show();
            }
        }

        // A long press starts selection mode with the pressed item selected.
        @Override
        public void onRemoved(int position, Object item) {
            setSelectionMode(true);
            adapter.toggleSelection((Content) item);
            adapter.notifyItemChanged(position);
        }

        @Override
        public void onChanged(Object item, int position) {
            adapter.toggleSelection((Content) item);
            adapter.notifyItemChanged(position);
        }
    };

    public static void hideRecycler(MainFragment fragment) {
        if (fragment.recycler != null) AppInfo.setViewVisible(fragment.recycler, false);
    }

    public static void runHideRecycler(MainFragment fragment) {
        hideRecycler(fragment);
    }

    public static void runHideLoader(MainFragment fragment) {
        fragment.hideLoader();
    }

    public static void showEmptyView(MainFragment fragment) {
        if (fragment.emptyView == null) return;
        AppInfo.setViewVisible(fragment.emptyView, true);
        TextView emptyText = fragment.emptyView.findViewById(R.id.no_files_tv);
        emptyText.setText(fragment.getString(R.string.nofiles));
        // An empty folder offers its Upload button, as the file-type screen does.
        fragment.emptyView.findViewById(R.id.no_files_upload).setVisibility(View.VISIBLE);
    }

    public static void runShowEmptyView(MainFragment fragment) {
        showEmptyView(fragment);
    }

    /**
     * Position of the last navStack entry for currentPath, or 0 when none matches.
     */
    public static int findCurrentIndex(MainFragment fragment) {
        int index = 0;
        for (int i = 0; i < fragment.navStack.size(); i++) {
            if (fragment.navStack.get(i).path != null && fragment.navStack.get(i).path.equalsIgnoreCase(currentPath)) {
                index = i;
            }
        }
        return index;
    }

    public static ListContent lastNavEntry(MainFragment fragment) {
        return fragment.navStack.get(fragment.navStack.size() - 1);
    }

    public static int nextProcessIndex(MainFragment fragment) {
        return fragment.processIndex++;
    }

    public static void updateSwipeEnabled(MainFragment fragment, RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            fragment.swipeRefresh.setEnabled(first == 0);
        }
    }

    public static void runLoadFiles(MainFragment fragment, boolean reload, boolean isRetry) {
        fragment.loadFiles(reload, isRetry);
    }

    public static void runLoadQa(MainFragment fragment, boolean ascending) {
        fragment.loadQaList(ascending);
    }

    public static void runSearch(MainFragment fragment, String query, HomeNavModel navModel, boolean isFresh) {
        fragment.searchFiles(query, navModel, isFresh);
    }

    public static void runCreateFolder(MainFragment fragment, String name, boolean isFolder) {
        fragment.createFolder(name, isFolder);
    }

    public static void runRename(MainFragment fragment, Content content, String name, int position) {
        fragment.renameContent(content, name, position);
    }

    public static void runDeleteNext(MainFragment fragment) {
        fragment.deleteNextItem();
    }

    public static void runPaste(MainFragment fragment) {
        fragment.paste();
    }

    public static void runRequestDownload(MainFragment fragment, boolean single, Content content, String url, boolean flag) {
        if (fragment.hasStoragePermission()) {
            fragment.downloadFile(content);
        }
    }

    public static void deleteContent(MainFragment fragment, Content content) {
        fragment.showProgress(false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", content.path + "/" + content.name);
        params.put("trans_id", AppInfo.nextTransactionId(fragment.getActivity()));
        fragment.subscribe(fragment.getApiService().delete(AppInfo.getAuthToken(fragment.getActivity()), params),
                new MyFilesDeleteCallback(fragment, content));
    }

    public static void showUploadError(MainFragment fragment) {
        Toasty.error(fragment.requireContext(), "Some files/folder have an error...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProperties(Content content) {
        if (sheetView == null || content == null) return;
        LottieAnimationView loader = sheetView.findViewById(R.id.loader);
        TextView name = sheetView.findViewById(R.id.name);
        TextView typeSize = sheetView.findViewById(R.id.type_size);
        TextView kind = sheetView.findViewById(R.id.kind);
        TextView size = sheetView.findViewById(R.id.Size);
        TextView takenOn = sheetView.findViewById(R.id.taken_on);
        TextView location = sheetView.findViewById(R.id.l_path);
        View container = sheetView.findViewById(R.id.container);
        name.setText(content.name);
        sheetView.findViewById(R.id.addFav).setOnClickListener(clicked -> addFavorite(content));
        sheetView.findViewById(R.id.delete).setOnClickListener(clicked -> confirmDelete(content.name, new ConfirmClickListener(this, content)));
        loader.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        isBusy = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("Path", content.path + "/" + content.name);
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        subscribe(getApiService().getProperties(AppInfo.getAuthToken(getActivity()), params),
                new MyFilesPropertiesCallback(this, loader, container, content, kind, name, location, size, takenOn, typeSize));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isHomeDirectory = bundle.getBoolean("homeDir", false);
            if (isHomeDirectory) {
                homeNav = bundle.getParcelable("key_data");
            } else if (bundle.getBoolean("IS_QA", false)) {
                isQuickAccess = true;
                qaPath = bundle.getString("QA_PAHT");
            } else if (bundle.getString("KEY_NAME") != null) {
                rootPath = bundle.getString("KEY_NAME");
            }
        }
        currentPath = rootPath;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_type, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        sessionManager = new RsInfoRepository(requireContext());
        layoutHelper = new LayoutBinder(view, requireActivity(), toolbar);
        emptyView = view.findViewById(R.id.emptyView);
        errorLayout = view.findViewById(R.id.error_layout);
        loaderView = view.findViewById(R.id.loader);
        loaderBottom = view.findViewById(R.id.loaderBottom);
        bottomActionMenu = view.findViewById(R.id.bottom_action_menu);
        swipeRefresh = view.findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(this::resetAndReload);
        view.findViewById(R.id.error_button_retry).setOnClickListener(clicked -> resetAndReload());
        view.findViewById(R.id.back_arrow).setOnClickListener(clicked -> navigateUp());
        view.findViewById(R.id.no_files_upload).setOnClickListener(clicked -> pickUploads());
        bottomActionMenu.findViewById(R.id.copy).setOnClickListener(new CopyClickListener(this));
        bottomActionMenu.findViewById(R.id.optionMenu).setOnClickListener(clicked -> openSelectionOptions());
        bottomActionMenu.findViewById(R.id.share).setOnClickListener(clicked -> shareSelected());
        bottomActionMenu.findViewById(R.id.move).setOnClickListener(new CopyClickListener(this, false));
        bottomActionMenu.findViewById(R.id.download).setOnClickListener(clicked -> downloadSelected());
        view.findViewById(R.id.optionMenu).setOnClickListener(clicked -> openOptions());
        sheetView = view.findViewById(R.id.bottom_sheet_properties);
        propertiesSheet = BottomSheetBehavior.from(sheetView);
        propertiesSheet.setFitToContents(false);
        propertiesSheet.setHalfExpandedRatio(0.6f);
        propertiesSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        propertiesSheet.addBottomSheetCallback(new OwnerSheetStateCallback(this));
        adapter = new FileRecyclerAdapter(requireContext(), itemListener, pageNumber, pageSize, false);
        recycler = view.findViewById(R.id.rec);
        recycler.setItemAnimator(null);
        view.findViewById(R.id.gridview).setOnClickListener(clicked -> showAsList(false));
        view.findViewById(R.id.listview).setOnClickListener(clicked -> showAsList(true));
        view.findViewById(R.id.filter).setOnClickListener(clicked -> showSortOptions());
        showAsList(sessionManager.isItemView());
        recycler.addOnScrollListener(new DetailPagingScrollListener(this));
        if (isHomeDirectory) {
            searchFiles("", homeNav, false);
        } else if (isQuickAccess) {
            forceReload = true;
            loadQaList(ascending);
        } else {
            forceReload = true;
            loadFiles(false, false);
        }
    }

    /**
     * List (ITEM_VIEW set) or grid of the items; the toolbar shows the icon of the other choice,
     * and the choice is kept for the next lists.
     */
    public void showAsList(boolean asList) {
        sessionManager.setItemView(asList);
        rootView.findViewById(R.id.gridview).setVisibility(asList ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.listview).setVisibility(asList ? View.GONE : View.VISIBLE);
        adapter.compactLayout = asList;
        recycler.setLayoutManager(asList ? new LinearLayoutManager(requireContext())
                : new GridLayoutManager(requireContext(), getResources().getBoolean(R.bool.isTablet) ? 3 : 2));
        recycler.setAdapter(adapter);
    }

    /**
     * Sort sheet: by name, date or size, either way round; the folder is then listed again from
     * its first page.
     */
    public void showSortOptions() {
        String[] orders = {"Name (A to Z)", "Name (Z to A)", "Oldest first", "Newest first", "Smallest first", "Largest first"};
        ActionSheetDialog dialog = new ActionSheetDialog(requireContext());
        for (String order : orders) {
            dialog.addSheetItem(new ActionItem(order, Color.parseColor("#007AFF")));
        }
        dialog.itemClickCallback = (item, position) -> {
            sortBy = new String[]{"name", "date", "size"}[position / 2];
            ascending = position % 2 == 0;
            resetAndReload();
        };
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelText("Cancel", Color.parseColor("#FF3B30"), 18.0F, false);
        AppInfo.applyTabletDialogStyle(getActivity(), dialog);
        dialog.show();
    }

    public void openFolder(Content folder) {
        if (!HelperClass.isNetworkAvailable(requireContext())) {
            Toasty.error(requireContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!currentPath.endsWith("/")) {
            currentPath = currentPath + "/";
        }
        currentPath = currentPath + folder.name + "/";
        forceReload = true;
        loadFiles(false, false);
    }

    /**
     * Loads the next page of currentPath, or page 0 behind the full loader when forceReload is set
     * or the list is empty. isRetry only marks the request as the last automatic timeout retry.
     */
    public void loadFiles(boolean reload, boolean isRetry) {
        if (!HelperClass.isNetworkAvailable(requireContext())) {
            showError(getString(R.string.no_internet), false);
            return;
        }
        requestCount++;
        if (forceReload || adapter.getItemCount() <= 0) {
            showProgress(true);
            hideRecycler(this);
            pageNumber = 0;
        } else {
            loaderBottom.setVisibility(View.VISIBLE);
        }
        hideEmptyView();
        hideErrorView();
        canLoad = false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("Path", currentPath);
        if (!sortBy.isEmpty()) {
            params.put("Sortedby", sortBy);
        }
        params.put("Ascending", ascending);
        params.put("pagesize", pageSize);
        params.put("pagenumber", pageNumber);
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        subscribe(getApiService().list(AppInfo.getAuthToken(getActivity()), params), new ListCallback(this, reload));
    }

    /**
     * Quick-access listing of qaPath, sorted by sortBy.
     */
    public void loadQaList(boolean ascending) {
        if (!HelperClass.isNetworkAvailable(requireContext())) {
            showError(getString(R.string.no_internet), false);
            return;
        }
        requestCount++;
        this.ascending = ascending;
        canLoad = false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("Path", qaPath);
        if (!sortBy.isEmpty()) {
            params.put("Sortedby", sortBy);
        }
        params.put("Ascending", ascending);
        params.put("pagesize", pageSize);
        params.put("pagenumber", pageNumber);
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        subscribe(getApiService().list(AppInfo.getAuthToken(getActivity()), params), new ListRefreshCallback(this, ascending));
    }

    /**
     * Searches currentPath for query, limited to navModel's file type when one is given.
     */
    public void searchFiles(String query, HomeNavModel navModel, boolean isFresh) {
        if (!HelperClass.isNetworkAvailable(requireContext())) {
            showError(getString(R.string.no_internet), false);
            return;
        }
        requestCount++;
        searchQuery = query == null ? "" : query;
        homeNav = navModel;
        hideEmptyView();
        hideErrorView();
        if (adapter.getItemCount() > 0 && !isFresh) {
            loaderBottom.setVisibility(View.VISIBLE);
        } else {
            showProgress(true);
            pageNumber = 0;
        }
        canLoad = false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", currentPath);
        params.put("search_string", searchQuery);
        params.put("pagesize", pageSize);
        params.put("pagenumber", pageNumber);
        params.put("ascending", ascending);
        if (navModel != null) {
            params.put(navModel.key, navModel.val);
        }
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        subscribe(getApiService().search(AppInfo.getAuthToken(getActivity()), params), new SearchCallback(this, query, navModel));
    }

    public void createFolder(String name, boolean isFolder) {
        if (!HelperClass.isNetworkAvailable(requireContext())) {
            Toasty.error(requireContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", currentPath + name);
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        subscribe(getApiService().createFolder(AppInfo.getAuthToken(getActivity()), params), new CreateContentCallback(this, name, isFolder));
    }

    public void renameContent(Content content, String name, int position) {
        if (!HelperClass.isNetworkAvailable(requireContext())) {
            Toasty.error(requireContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", content.path + "/" + content.name);
        params.put("dest_path", content.path + "/" + name);
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        subscribe(getApiService().rename(AppInfo.getAuthToken(getActivity()), params), new RenameCallback(this, content, name, position));
    }

    /**
     * Deletes the selected item at processIndex; DeleteCallback moves on to the next one. Header
     * rows are skipped.
     */
    public void deleteNextItem() {
        List<Content> selected = adapter.selectedItems;
        if (processIndex >= selected.size()) {
            setSelectionMode(false);
            dismissStatusDialog();
            processIndex = 0;
            return;
        }
        Content item = selected.get(processIndex);
        if (item.isHeader) {
            processIndex++;
            deleteNextItem();
            return;
        }
        if (statusDialog == null) {
            statusDialog = new Dialog(requireContext());
            statusDialog.setContentView(R.layout.status_copy_move);
            statusDialog.setCancelable(false);
            statusDialog.findViewById(R.id.cancel).setOnClickListener(new RefreshClickListener(this));
        }
        TextView title = statusDialog.findViewById(R.id.title);
        if (title != null) {
            title.setText("Deleting...." + (processIndex + 1) + " of " + selected.size());
        }
        if (!statusDialog.isShowing()) statusDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", item.path + "/" + item.name);
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        subscribe(getApiService().delete(AppInfo.getAuthToken(getActivity()), params), new DeleteCallback(this, item));
    }

    /**
     * Copies (isCopy) or moves pendingItem, the item chosen with Copy or Cut, into currentPath.
     */
    public void paste() {
        if (pendingItem == null) return;
        showProgress(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", pendingItem.path + "/" + pendingItem.name);
        params.put("dest_path", currentPath);
        params.put("is_copy", isCopy);
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        // PasteCallback shows the pasted item in this folder.
        pendingItem = HelperClass.copyContent(pendingItem);
        pendingItem.path = currentPath;
        subscribe(getApiService().copy(AppInfo.getAuthToken(getActivity()), params), new PasteCallback(this));
    }

    @Override
    public void onNameChosen(Content content, String name, boolean isFolder, int position) {
        if (content == null) {
            createFolder(name, isFolder);
        } else {
            renameContent(content, name, position);
        }
    }

    /**
     * The toolbar's options: a new folder here, and the paste of the item chosen with Cut or Copy.
     */
    public void openOptions() {
        String[] entries = {"Create New Folder", "Paste"};
        showActionSheet((item, position) -> {
            if (position == 0) {
                showNameDialog(null, true, 0);
            } else {
                paste();
            }
        }, pendingItem == null ? Arrays.copyOf(entries, 1) : entries);
    }

    /**
     * The selection's options: one item can be renamed, shown in the properties sheet, or cut or
     * copied for a paste in another folder; Delete asks before deleting the selection.
     */
    public void openSelectionOptions() {
        if (adapter.selectedItems.size() != 1) {
            openActionMenu();
            return;
        }
        Content content = adapter.selectedItems.get(0);
        showActionSheet((item, position) -> {
            switch (position) {
                case 0:
                    showNameDialog(content, content.isFolder, adapter.items.indexOf(content));
                    break;
                case 1:
                    clickedContent = content;
                    bindProperties(this, content);
                    propertiesSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    break;
                case 2:
                case 3:
                    pendingItem = content;
                    isCopy = position == 3;
                    setSelectionMode(false);
                    break;
                default:
                    openActionMenu();
            }
        }, "Rename", "Properties", "Cut", "Copy", "Delete");
    }

    /**
     * Drops the cached pages of the current folder, and the answers still on their way, and loads
     * it again from page 0.
     */
    public void resetAndReload() {
        cancelRequests();
        requestCount = 0;
        adapter.listContent = null;
        adapter.setItems(new ArrayList<>());
        if (isListed()) {
            navStack.remove(navStack.size() - 1);
        }
        forceReload = true;
        if (isHomeDirectory) {
            searchFiles(searchQuery, homeNav, true);
        } else {
            loadFiles(false, false);
        }
    }

    /**
     * Closes the sheet, then leaves selection mode, then shows the parent folder from navStack
     * (the last entry, when the current folder has none); at the root the host activity finishes.
     */
    public void navigateUp() {
        if (collapseSheet()) return;
        if (adapter != null && adapter.selectionMode) {
            setSelectionMode(false);
            return;
        }
        cancelRequests();
        hideLoader();
        boolean listed = isListed();
        if (navStack.size() > (listed ? 1 : 0) && !currentPath.equals(rootPath)) {
            if (listed) navStack.remove(navStack.size() - 1);
            ListContent parent = lastNavEntry(this);
            currentPath = parent.path;
            totalRecords = parent.totalRecords;
            adapter.listContent = parent;
            adapter.setItems(parent.contents);
            layoutHelper.pathBar.showPath(parent.totalRecords, this);
            if (parent.contents.size() > 0) {
                showRecycler();
                hideEmptyView();
                hideErrorView();
            }
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Whether navStack's last entry is currentPath's; a folder whose listing failed, or has not
     * come yet, has none.
     */
    public boolean isListed() {
        return !navStack.isEmpty() && currentPath.equals(lastNavEntry(this).path);
    }

    public boolean collapseSheet() {
        if (propertiesSheet == null || propertiesSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            return false;
        }
        propertiesSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        return true;
    }

    /**
     * Action sheet for the selection: delete it, after a confirmation, in steps of at most 20.
     */
    public void openActionMenu() {
        if (adapter.selectedItems.isEmpty()) {
            Toasty.info(requireContext(), "Please select at least one file/folder...", Toast.LENGTH_SHORT).show();
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(requireContext());
        dialog.addSheetItem(new ActionItem("Delete", Color.parseColor("#FF3B30")));
        dialog.setTitle("Are you sure you want to delete " + adapter.selectedItems.size() + " files/folder.", Color.parseColor("#8F8F8F"), 13.0F, false);
        dialog.itemClickCallback = new RefreshOnDismissListener(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelText("Cancel", Color.parseColor("#007AFF"), 18.0F, false);
        AppInfo.applyTabletDialogStyle(getActivity(), dialog);
        dialog.show();
    }

    /**
     * The selection bar's share button: one selected file or folder opens the share screen.
     */
    public void shareSelected() {
        if (adapter.selectedItems.size() == 1) {
            Intent intent = new Intent(requireContext(), ShareScreenActivity.class);
            intent.putExtra("key_data", adapter.selectedItems.get(0));
            startActivity(intent);
        } else {
            Toasty.info(requireContext(), adapter.selectedItems.isEmpty() ? "Please select one file/folder to share..."
                    : "You can share only one file/folder at a time...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The selection bar's download: the selected files, and the folders as zip, go to the download
     * service; the cellular-data prompt's box keeps DOWNLOAD_REMEMBER.
     */
    public void downloadSelected() {
        MoveCopyFragment.download((BaseActivity) requireActivity(), adapter.selectedItems, new PreferenceCheckedListener(this));
        if (!adapter.selectedItems.isEmpty()) setSelectionMode(false);
    }

    /**
     * The properties sheet's favourite button: keeps the item in the favourites of this computer.
     */
    public void addFavorite(Content content) {
        CreateShortcutTask task = new FavoriteAddedTask();
        task.content = HelperClass.copyContent(content);
        task.execute();
    }

    public void setSelectionMode(boolean isSelected) {
        adapter.selectionMode = isSelected;
        if (!isSelected) {
            adapter.selectedItems.clear();
        }
        adapter.notifyDataSetChanged();
        swipeRefresh.setEnabled(!isSelected);
        bottomActionMenu.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    public UploadsContent findUploadItem(String uploadId) {
        for (UploadsContent item : uploadItems) {
            if (item.tag != null && item.tag.equals(uploadId)) {
                return item;
            }
        }
        return null;
    }

    public void showProgress(boolean fullLoader) {
        if (fullLoader) {
            if (loaderView != null) AppInfo.setViewVisible(loaderView, true);
        } else {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(requireContext());
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.cancel();
    }

    public void dismissStatusDialog() {
        if (statusDialog != null && statusDialog.isShowing()) statusDialog.cancel();
    }

    public void hideLoader() {
        if (loaderView != null) AppInfo.setViewVisible(loaderView, false);
        hideProgress();
    }

    public void showRecycler() {
        if (recycler != null) AppInfo.setViewVisible(recycler, true);
    }

    public void hideEmptyView() {
        if (emptyView != null) AppInfo.setViewVisible(emptyView, false);
    }

    public void hideErrorView() {
        if (errorLayout != null) AppInfo.setViewVisible(errorLayout, false);
    }

    public void showError(String error, boolean timeOut) {
        if (errorLayout == null) return;
        AppInfo.setViewVisible(errorLayout, true);
        hideRecycler(this);
        TextView msg = errorLayout.findViewById(R.id.errortv);
        TextView msg2 = errorLayout.findViewById(R.id.errortv2);
        msg.setText(error);
        msg2.setVisibility(timeOut ? View.VISIBLE : View.GONE);
        if (timeOut) {
            msg2.setText(getString(R.string.timeout_msg));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Move/copy (1001) ends selection mode whatever its result.
        if (requestCode == 1001) {
            setSelectionMode(false);
            if (AppState.hasListContent()) {
                resetAndReload();
            }
        }
        if (requestCode == 532 && resultCode == Activity.RESULT_OK && AppState.hasPendingUris()) {
            uploadPicked(AppState.takePendingUris());
        }
    }

    /** Picks photos and videos to upload into this folder; onActivityResult takes them (532). */
    public void pickUploads() {
        startActivityForResult(new Intent(requireContext(), MyFilePickerActivity.class), 532);
    }

    /**
     * Hands the picked files to the upload service for this folder; UploadListener2 follows their
     * uploads, shows each one here as it lands and tells when all are done.
     */
    public void uploadPicked(List<Uri> uris) {
        uploadItems.clear();
        uploadItems.addAll(MoveCopyFragment.toUploads(requireContext(), uris, currentPath));
        uploadTotal = uploadItems.size();
        uploadDone = 0;
        uploadPending = false;
        if (uploadObserver == null) uploadObserver = new RequestObserver(requireContext(), this, new UploadListener2(this));
        MoveCopyFragment.upload(requireActivity(), new ArrayList<>(uploadItems), new PreferenceToggleListener(this), () -> { });
    }

    @Override
    public String getLabel() {
        return currentPath;
    }

    /**
     * Path bar tap: keeps navStack up to the entry for path and shows its cached pages.
     */
    @Override
    public void setLabel(String path) {
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        if (currentPath.equals(path) || navStack.isEmpty()) return;
        int index = 0;
        for (int i = 0; i < navStack.size(); i++) {
            if (path.equals(navStack.get(i).path)) {
                index = i;
                break;
            }
        }
        while (navStack.size() > index + 1) {
            navStack.remove(navStack.size() - 1);
        }
        ListContent last = lastNavEntry(this);
        currentPath = last.path;
        totalRecords = last.totalRecords;
        adapter.listContent = last;
        adapter.setItems(last.contents);
        layoutHelper.pathBar.showPath(last.totalRecords, this);
    }

    /**
     * Removes a deleted remote item from the favourites and recent files stored for it.
     */
    public class PathCleanupTask extends RemoveShortcutTask {
    }

    public class DeletedFileTask extends RemoveShortcutTask {
    }

    public class FavoriteAddedTask extends CreateShortcutTask {
        @Override
        public void onPostExecute(Shortcuts added) {
            if (added != null && isAdded()) {
                Toasty.success(requireContext(), "Successfully added to your favourite list.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
