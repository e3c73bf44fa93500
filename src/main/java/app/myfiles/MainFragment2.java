package app.myfiles;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.idrive.elvinex.R;

import app.adapter.FileListAdapter;
import app.callback.BaseListener;
import app.callback.ItemActionListener;
import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;
import app.dialog.ItemClickCallback;
import app.handlers.BaseActivity;
import app.handlers.RememberDownloadListener;
import app.shared.ActionCallback;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.ui.toolbar.LayoutBinder;
import app.util.HelperClass;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;

import es.dmoral.toasty.Toasty;

import net.gotev.uploadservice.observer.request.RequestObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.elvinex.models.Content;
import org.elvinex.models.HomeNavModel;
import org.elvinex.models.ListContent;
import org.elvinex.models.UploadsContent;

/**
 * Search-mode list hosted by SearchScreenActivity: searches below currentPath (optionally by file
 * type), opens folders from the results, and runs rename, create, delete, paste, download and
 * properties on the items. The activity walks pathStack back on back presses.
 */
public class MainFragment2 extends MoveCopyFragment2 implements ActionCallback {
    public BaseListener callback;
    public View contentView, statusView, loaderView, loaderBottom, sheetView;
    public SwipeRefreshLayout swipeRefresh, swipeRefreshLayout;
    public LayoutBinder pageHolder;
    public FileListAdapter contentAdapter;
    public BottomSheetBehavior bottomSheet;
    public ListContent lastContent;
    public HomeNavModel homeNavModel;
    public Content selectedContent, pasteContent;
    public String searchString = "";
    // onCreate: paging is allowed; onActivityResult: a result came back and the list is stale.
    public boolean onCreate = true, onActivityResult = false;
    public boolean searchMode = false, isSearchMode = false, isSelectionMode = false, isLoadingMore = false,
            isRefreshing = false, refreshing = false, loadDone = false, hasParentPath = false, pasteIsCopy = false,
            hasUploadErrors = false;
    public int totalCount = 0, requestCount = 0, deleteIndex = 0,
            completedUploads = 0, totalUploads = 0;
    public final FileOpener fileOpener = new FileOpener();
    public RequestObserver uploadObserver;

    /**
     * Which picker openFile starts: the media picker, or with openWith the document picker.
     */
    public static class FileOpener {
        public boolean openWith;

        public void setOpenWith(boolean openWith) {
            this.openWith = openWith;
        }
    }

    public final ItemActionListener itemListener = new ItemActionListener() {
        @Override
        public void onInserted(int position, Object item) {
            if (collapseBottomSheet()) return;
            Content content = (Content) item;
            selectedContent = content;
            if (content.isFolder) {
                // A result may lie anywhere below the folder searched: its own path leads to it.
                currentPath = (content.path.endsWith("/") ? content.path : content.path + "/") + content.name + "/";
                hasParentPath = true;
                loadFolderContents(true);
            } else {
                ActionSheetDialog dialog = new ActionSheetDialog(requireContext());
                dialog.addSheetItem(new ActionItem("Download ", Color.parseColor("#007AFF")));
                dialog.addSheetItem(new ActionItem("Properties ", Color.parseColor("#007AFF")));
                dialog.itemClickCallback = new ConfirmDialogListener2(MainFragment2.this, content);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelText("Cancel", Color.parseColor("#FF3B30"), 18.0F, false);
                AppInfo.applyTabletDialogStyle(getActivity(), dialog);
                dialog.show();
            }
        }

        @Override
        public void onRemoved(int position, Object item) {
            setSelectionMode(true);
            toggle((Content) item, position);
        }

        @Override
        public void onChanged(Object item, int position) {
            toggle((Content) item, position);
        }

        private void toggle(Content content, int position) {
            if (contentAdapter.selectedContents.contains(content)) {
                contentAdapter.selectedContents.remove(content);
            } else {
                contentAdapter.selectedContents.add(content);
            }
            contentAdapter.notifyItemChanged(position);
        }
    };

    public static void hideRecyclerView(MainFragment2 fragment) {
        hideRecycler(fragment);
    }

    public static void hideLoader(MainFragment2 fragment) {
        fragment.hideLoaderView();
    }

    public static void reloadContents(MainFragment2 fragment, boolean refresh) {
        fragment.loadFolderContents(refresh);
    }

    public static void createFolder(MainFragment2 fragment, String name, boolean isFolder) {
        if (!HelperClass.isNetworkAvailable(fragment.requireContext())) {
            Toasty.error(fragment.requireContext(), fragment.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        fragment.showProgress("Creating....");
        fragment.requestCreate(name, new CreateFolderCallback(fragment, name, isFolder));
    }

    public static void renameContent(MainFragment2 fragment, Content content, String name, int position) {
        fragment.showProgress("Renaming....");
        fragment.requestRename(content, name, new MainFragment2RenameCallback(fragment, content, name, position));
    }

    public static void deleteContent(MainFragment2 fragment, Content content) {
        fragment.showProgress("Deleting....");
        fragment.requestDelete(content, new SearchDeleteCallback(fragment, content));
    }

    /**
     * Deletes the selected item at deleteIndex; MultiDeleteCallback advances deleteIndex and calls
     * this again until the selection is done.
     */
    public static void deleteSelectedContents(MainFragment2 fragment) {
        List<Content> selected = fragment.contentAdapter.selectedContents;
        if (fragment.deleteIndex >= selected.size()) {
            fragment.setSelectionMode(false);
            fragment.dismissProgress();
            fragment.deleteIndex = 0;
            return;
        }
        Content item = selected.get(fragment.deleteIndex);
        fragment.showProgress("Deleting...." + (fragment.deleteIndex + 1) + " of " + selected.size());
        fragment.requestDelete(item, new MultiDeleteCallback(fragment, item));
    }

    /**
     * The deleted item leaves the selection too, so a later multi-delete does not ask for it.
     */
    public static void removeFromsoftDeleteList(MainFragment2 fragment) {
        if (fragment.selectedContent != null) {
            fragment.contentAdapter.selectedContents.remove(fragment.selectedContent);
        }
    }

    public static void retryPaste(MainFragment2 fragment) {
        if (fragment.pasteContent == null) return;
        fragment.showProgress(fragment.pasteIsCopy ? "Copying...." : "Moving....");
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", fragment.pasteContent.path + "/" + fragment.pasteContent.name);
        params.put("dest_path", fragment.currentPath);
        params.put("is_copy", fragment.pasteIsCopy);
        params.put("trans_id", AppInfo.nextTransactionId(fragment.getActivity()));
        // MainFragment2PasteCallback shows the pasted item in this folder.
        fragment.pasteContent = HelperClass.copyContent(fragment.pasteContent);
        fragment.pasteContent.path = fragment.currentPath;
        fragment.subscribe(fragment.getApiService().copy(AppInfo.getAuthToken(fragment.getActivity()), params),
                new MainFragment2PasteCallback(fragment));
    }

    public static void resetPasteState(MainFragment2 fragment) {
        fragment.pasteContent = null;
        fragment.pasteIsCopy = false;
    }

    public static void resetProgress(MainFragment2 fragment) {
        fragment.dismissProgress();
        fragment.hideLoaderView();
    }

    public static void runDownloadRequest(MainFragment2 fragment, boolean single, Content content, String url, boolean flag) {
        if (fragment.hasStoragePermission()) {
            fragment.downloadFile(content);
        }
    }

    public static void showPropertiesDialog(MainFragment2 fragment, Content content) {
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
        fragment.isSelectionMode = true;
        fragment.requestProperties(content,
                new PropertyCallback(fragment, loader, container, content, name, location, size, takenOn, info));
    }

    public static void bindPropertiesDialog(MainFragment2 fragment, Content content) {
        if (fragment.sheetView == null || content == null) return;
        LottieAnimationView loader = fragment.sheetView.findViewById(R.id.loader);
        View container = fragment.sheetView.findViewById(R.id.container);
        TextView kind = fragment.sheetView.findViewById(R.id.kind);
        TextView name = fragment.sheetView.findViewById(R.id.name);
        TextView location = fragment.sheetView.findViewById(R.id.l_path);
        TextView size = fragment.sheetView.findViewById(R.id.Size);
        TextView takenOn = fragment.sheetView.findViewById(R.id.taken_on);
        TextView typeSize = fragment.sheetView.findViewById(R.id.type_size);
        fragment.sheetView.findViewById(R.id.delete).setOnClickListener(clicked ->
                fragment.confirmDelete(content.name, (item, position) -> deleteContent(fragment, content)));
        loader.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        fragment.requestProperties(content,
                new FilePropertiesCallback(fragment, loader, container, content, kind, name, location, size, takenOn, typeSize));
    }

    /**
     * Name dialog: null content creates a folder in currentPath, otherwise renames content.
     */
    public static void showRenameDialog(MainFragment2 fragment, Content content, boolean isFolder, int position) {
        fragment.showNameDialog(content, isFolder, position);
    }

    @Override
    public void onNameChosen(Content content, String name, boolean isFolder, int position) {
        if (content == null) {
            createFolder(this, name, isFolder);
        } else {
            renameContent(this, content, name, position);
        }
    }

    /**
     * The toolbar's options (OptionsDialogListener: select, new folder, the two uploads), and the
     * paste of the item chosen with Cut or Copy.
     */
    public void openOptions() {
        OptionsDialogListener options = new OptionsDialogListener(this);
        String[] entries = {"Select", "Create New Folder", "Upload Photos/Videos", "Upload Files", "Paste"};
        showActionSheet((item, position) -> {
            if (position == 4) {
                retryPaste(this);
            } else {
                options.onItemClick(item, position);
            }
        }, pasteContent == null ? Arrays.copyOf(entries, 4) : entries);
    }

    /**
     * The selection's options: one item can be renamed, shown in the properties sheet, or cut or
     * copied for a paste in another folder; Delete asks before deleting the selection.
     */
    public void openSelectionOptions() {
        List<Content> selected = contentAdapter.selectedContents;
        if (selected.isEmpty()) {
            Toasty.info(requireContext(), "Please select at least one file/folder...", Toast.LENGTH_SHORT).show();
            return;
        }
        Content content = selected.get(0);
        ItemClickCallback deleteAll = (item, position) -> deleteSelectedContents(this);
        if (selected.size() > 1) {
            confirmDelete(selected.size() + " files/folder.", deleteAll);
            return;
        }
        showActionSheet((item, position) -> {
            switch (position) {
                case 0:
                    showRenameDialog(this, content, content.isFolder, contentAdapter.displayedContents.indexOf(content));
                    break;
                case 1:
                    selectedContent = content;
                    bindPropertiesDialog(this, content);
                    bottomSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    break;
                case 2:
                case 3:
                    pasteContent = content;
                    pasteIsCopy = position == 3;
                    setSelectionMode(false);
                    break;
                default:
                    confirmDelete(content.name, deleteAll);
            }
        }, "Rename", "Properties", "Cut", "Copy", "Delete");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        pageHolder = new LayoutBinder(view, requireActivity(), null);
        emptyView = view.findViewById(R.id.emptyView);
        errorLayout = view.findViewById(R.id.error_layout);
        loaderView = statusView = view.findViewById(R.id.loader);
        loaderBottom = view.findViewById(R.id.loaderBottom);
        swipeRefresh = swipeRefreshLayout = view.findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(this::reloadContents);
        view.findViewById(R.id.error_button_retry).setOnClickListener(clicked -> reloadContents());
        View actions = view.findViewById(R.id.bottom_action_menu);
        actions.findViewById(R.id.copy).setOnClickListener(new CopySelectionClickListener(this));
        actions.findViewById(R.id.move).setOnClickListener(new CopySelectionClickListener(this, false));
        actions.findViewById(R.id.download).setOnClickListener(clicked -> {
            MoveCopyFragment.download((BaseActivity) requireActivity(), contentAdapter.selectedContents,
                    new RememberDownloadListener((BaseActivity) requireActivity()));
            if (!contentAdapter.selectedContents.isEmpty()) setSelectionMode(false);
        });
        actions.findViewById(R.id.optionMenu).setOnClickListener(clicked -> openSelectionOptions());
        view.findViewById(R.id.optionMenu).setOnClickListener(clicked -> openOptions());
        sheetView = view.findViewById(R.id.bottom_sheet_properties);
        bottomSheet = BottomSheetBehavior.from(sheetView);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheet.addBottomSheetCallback(new SheetStateCallback(this));
        contentAdapter = new FileListAdapter(requireContext(), itemListener);
        recyclerView = view.findViewById(R.id.rec);
        contentView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(contentAdapter);
        recyclerView.addOnScrollListener(new ListPagingScrollListener(this));
        rootPath = currentPath;
    }

    /**
     * Searches currentPath for query, limited to navModel's type when given. A non-empty adapter
     * means the next page is appended (refreshing marks it); the callback allows paging again
     * (onCreate) when the answer is in.
     */
    public void loadContents(String query, HomeNavModel navModel, boolean isFresh) {
        if (!HelperClass.isNetworkAvailable(requireContext())) {
            showErrorView(getString(R.string.no_internet), false);
            return;
        }
        requestCount++;
        searchString = query == null ? "" : query;
        homeNavModel = navModel;
        isSearchMode = true;
        hideEmptyView();
        hideErrorView();
        refreshing = contentAdapter.getItemCount() > 0;
        if (refreshing) {
            loaderBottom.setVisibility(View.VISIBLE);
        } else {
            AppInfo.setViewVisible(loaderView, true);
            pageNumber = 0;
        }
        onCreate = false;
        subscribe(getApiService().search(AppInfo.getAuthToken(getActivity()), searchParams(searchString, navModel)), new MainFragment2SearchCallback(this, query, navModel));
    }

    /**
     * Lists currentPath (the folder opened from the results); refresh restarts from page 0 and
     * puts the folder on pathStack as a new level (isLoadingMore), otherwise the next page is
     * appended.
     */
    public void loadFolderContents(boolean refresh) {
        if (!HelperClass.isNetworkAvailable(requireContext())) {
            showErrorView(getString(R.string.no_internet), false);
            return;
        }
        requestCount++;
        isSearchMode = false;
        isLoadingMore = refresh;
        refreshing = !refresh && contentAdapter.getItemCount() > 0;
        if (!refreshing) {
            AppInfo.setViewVisible(loaderView, true);
            pageNumber = 0;
        } else {
            loaderBottom.setVisibility(View.VISIBLE);
        }
        hideEmptyView();
        hideErrorView();
        onCreate = false;
        subscribe(getApiService().list(AppInfo.getAuthToken(getActivity()), listParams()), new MainFragment2ListCallback(this, refresh));
    }

    /**
     * Loads the level shown again: search results (a pathStack entry without parent, as the
     * scroll listener tells them) by searching, a folder by listing it.
     */
    public void reloadContents() {
        boolean results = pathStack.isEmpty() ? isSearchMode : lastPathEntry(this).parent == null;
        clearContents();
        if (results) {
            loadContents(searchString, homeNavModel, true);
        } else {
            loadFolderContents(true);
        }
    }

    /**
     * Empties the list and drops the level shown from pathStack, before it is loaded again or a
     * new search replaces it.
     */
    public void clearContents() {
        requestCount = 0;
        contentAdapter.currentFolder = null;
        contentAdapter.setItems(new ArrayList<>());
        if (pathStack.size() > 0) {
            pathStack.remove(pathStack.size() - 1);
        }
    }

    /**
     * Starts the media picker, or the document picker when fileOpener.openWith is set.
     */
    public void openFile() {
        FilePickerBuilder builder = FilePickerBuilder.getInstance().setMaxCount(50).setActivityTheme(R.style.FilePickerTheme);
        if (fileOpener.openWith) {
            builder.pickFile(this, 532);
        } else {
            builder.enableImagePicker(true).enableVideoPicker(true).pickPhoto(this, 532);
        }
    }

    public boolean collapseBottomSheet() {
        if (bottomSheet == null || bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            return false;
        }
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        return true;
    }

    public void setSelectionMode(boolean selectionMode) {
        contentAdapter.selectionMode = selectionMode;
        if (!selectionMode) {
            contentAdapter.selectedContents.clear();
        }
        contentAdapter.notifyDataSetChanged();
        swipeRefresh.setEnabled(!selectionMode);
        rootView.findViewById(R.id.bottom_action_menu).setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    public void hideLoaderView() {
        if (loaderView != null) AppInfo.setViewVisible(loaderView, false);
    }

    public void hideErrorView() {
        hideErrorLayout();
    }

    public void showRecyclerView() {
        showRecycler();
    }

    public void showErrorView(String error, boolean timeOut) {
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
        if (requestCode == 1001) {
            onActivityResult = true;
            setSelectionMode(false);
        }
        // The picker (openFile) hands the picked files over; they go up into the folder shown, and
        // UploadListener reloads it as they land.
        String picked = fileOpener.openWith ? FilePickerConst.KEY_SELECTED_DOCS : FilePickerConst.KEY_SELECTED_MEDIA;
        if (requestCode == 532 && resultCode == Activity.RESULT_OK && data != null
                && data.getParcelableArrayListExtra(picked) != null) {
            completedUploads = 0;
            hasUploadErrors = false;
            ArrayList<UploadsContent> uploads = MoveCopyFragment.toUploads(requireContext(),
                    data.getParcelableArrayListExtra(picked), currentPath);
            totalUploads = uploads.size();
            if (uploadObserver == null) uploadObserver = new RequestObserver(requireContext(), this, new UploadListener(this));
            RsInfoRepository repository = new RsInfoRepository(requireContext());
            MoveCopyFragment.upload(requireActivity(), uploads,
                    (box, checked) -> repository.editor.putBoolean(repository.uploadRememberKey, checked).commit(), () -> { });
        }
    }

    @Override
    public void bindListEntry(ListContent entry) {
        contentAdapter.currentFolder = entry;
        contentAdapter.setItems(entry.contents);
        pageHolder.pathBar.showPath(entry.totalRecords, this);
    }

    /**
     * Removes a deleted remote item from the favourites and recent files stored for it.
     */
    public class DeletedFileTask extends RemoveShortcutTask {
    }
}
