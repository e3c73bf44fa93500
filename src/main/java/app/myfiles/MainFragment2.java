package app.myfiles;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.idrive.elvinex.R;

import app.adapter.FileListAdapter;
import app.callback.BaseListener;
import app.callback.ItemActionListener;
import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;
import app.shared.ActionCallback;
import app.shared.AppInfo;
import app.ui.toolbar.LayoutBinder;
import app.util.HelperClass;

import droidninja.filepicker.FilePickerBuilder;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.elvinex.models.Content;
import org.elvinex.models.HomeNavModel;
import org.elvinex.models.ListContent;

/**
 * Search-mode list hosted by SearchScreenActivity: searches below currentPath (optionally by file
 * type), opens folders from the results, and runs rename, create, delete, paste, download and
 * properties on the items. The activity walks pathStack back on back presses.
 */
public class MainFragment2 extends BaseFragment implements ActionCallback {
    public BaseListener callback;
    public View rootView, contentView, statusView, loaderView, loaderBottom, errorLayout, emptyView, sheetView;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh, swipeRefreshLayout;
    public LayoutBinder pageHolder;
    public FileListAdapter contentAdapter;
    public BottomSheetBehavior bottomSheet;
    public ProgressDialog progressDialog;
    public final List<ListContent> pathStack = new ArrayList<>();
    public ListContent lastContent;
    public HomeNavModel homeNavModel;
    public Content selectedContent, pasteContent;
    public String currentPath = "/", rootPath = "/", searchString = "";
    // onCreate: paging is allowed; onActivityResult: a result came back and the list is stale.
    public boolean onCreate = true, onActivityResult = false;
    public boolean searchMode = false, isSearchMode = false, isSelectionMode = false, isLoadingMore = false,
            isRefreshing = false, refreshing = false, loadDone = false, hasParentPath = false, pasteIsCopy = false,
            hasUploadErrors = false;
    public int pageNumber = 0, pageSize = 50, totalRecords = 0, totalCount = 0, requestCount = 0, deleteIndex = 0,
            completedUploads = 0, totalUploads = 0;
    public final FileOpener fileOpener = new FileOpener();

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
                if (!currentPath.endsWith("/")) currentPath = currentPath + "/";
                currentPath = currentPath + content.name + "/";
                hasParentPath = true;
                reloadContents();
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
        if (fragment.recyclerView != null) AppInfo.setViewVisible(fragment.recyclerView, false);
    }

    public static void hideRecycler(MainFragment2 fragment) {
        hideRecyclerView(fragment);
    }

    public static void hideLoader(MainFragment2 fragment) {
        fragment.hideLoaderView();
    }

    public static void showEmptyView(MainFragment2 fragment) {
        if (fragment.emptyView == null) return;
        AppInfo.setViewVisible(fragment.emptyView, true);
        TextView emptyText = fragment.emptyView.findViewById(R.id.no_files_tv);
        emptyText.setText(fragment.getString(R.string.nofiles));
        fragment.emptyView.findViewById(R.id.no_files_upload).setVisibility(View.GONE);
    }

    public static int indexOfCurrentPath(MainFragment2 fragment) {
        int index = 0;
        for (int i = 0; i < fragment.pathStack.size(); i++) {
            if (fragment.pathStack.get(i).path != null && fragment.pathStack.get(i).path.equalsIgnoreCase(fragment.currentPath)) {
                index = i;
            }
        }
        return index;
    }

    public static ListContent lastPathEntry(MainFragment2 fragment) {
        return fragment.pathStack.get(fragment.pathStack.size() - 1);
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
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", fragment.currentPath + name);
        params.put("trans_id", AppInfo.nextTransactionId(fragment.getActivity()));
        fragment.subscribe(fragment.getApiService().createFolder(AppInfo.getAuthToken(fragment.getActivity()), params),
                new CreateFolderCallback(fragment, name, isFolder));
    }

    public static void renameContent(MainFragment2 fragment, Content content, String name, int position) {
        fragment.showProgress("Renaming....");
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", content.path + "/" + content.name);
        params.put("dest_path", content.path + "/" + name);
        params.put("trans_id", AppInfo.nextTransactionId(fragment.getActivity()));
        fragment.subscribe(fragment.getApiService().rename(AppInfo.getAuthToken(fragment.getActivity()), params),
                new MainFragment2RenameCallback(fragment, content, name, position));
    }

    public static void deleteContent(MainFragment2 fragment, Content content) {
        fragment.showProgress("Deleting....");
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", content.path + "/" + content.name);
        params.put("trans_id", AppInfo.nextTransactionId(fragment.getActivity()));
        fragment.subscribe(fragment.getApiService().delete(AppInfo.getAuthToken(fragment.getActivity()), params),
                new SearchDeleteCallback(fragment, content));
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
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", item.path + "/" + item.name);
        params.put("trans_id", AppInfo.nextTransactionId(fragment.getActivity()));
        fragment.subscribe(fragment.getApiService().delete(AppInfo.getAuthToken(fragment.getActivity()), params),
                new MultiDeleteCallback(fragment, item));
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
        HashMap<String, Object> params = new HashMap<>();
        params.put("Path", content.path + "/" + content.name);
        params.put("trans_id", AppInfo.nextTransactionId(fragment.getActivity()));
        fragment.subscribe(fragment.getApiService().getProperties(AppInfo.getAuthToken(fragment.getActivity()), params),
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
        loader.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        HashMap<String, Object> params = new HashMap<>();
        params.put("Path", content.path + "/" + content.name);
        params.put("trans_id", AppInfo.nextTransactionId(fragment.getActivity()));
        fragment.subscribe(fragment.getApiService().getProperties(AppInfo.getAuthToken(fragment.getActivity()), params),
                new FilePropertiesCallback(fragment, loader, container, content, kind, name, location, size, takenOn, typeSize));
    }

    /**
     * Name dialog: null content creates a folder in currentPath, otherwise renames content.
     */
    public static void showRenameDialog(MainFragment2 fragment, Content content, boolean isFolder, int position) {
        Dialog dialog = new Dialog(fragment.requireContext(), android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        dialog.setContentView(R.layout.create_dialog);
        AppCompatEditText edt = dialog.findViewById(R.id.edt);
        TextView save = dialog.findViewById(R.id.save);
        TextView cancel = dialog.findViewById(R.id.cancel);
        edt.setFilters(new android.text.InputFilter[]{AppInfo.illegalFileNameFilter});
        if (content != null) {
            edt.setText(content.name);
        }
        save.setOnClickListener(clicked -> {
            String name = edt.getText().toString().trim().replace("\n", "");
            if (name.isEmpty()) {
                edt.setError("Please fill out this field.");
                return;
            }
            if (name.length() > 256) {
                edt.setError("Words limit should be less than 256.");
                return;
            }
            dialog.cancel();
            if (content == null) {
                createFolder(fragment, name, isFolder);
            } else {
                renameContent(fragment, content, name, position);
            }
        });
        cancel.setOnClickListener(clicked -> dialog.cancel());
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_type, container, false);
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
     * means the next page is appended.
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
        if (contentAdapter.getItemCount() > 0) {
            isLoadingMore = true;
            loaderBottom.setVisibility(View.VISIBLE);
        } else {
            AppInfo.setViewVisible(loaderView, true);
            pageNumber = 0;
        }
        onCreate = false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", currentPath);
        params.put("search_string", searchString);
        params.put("pagesize", pageSize);
        params.put("pagenumber", pageNumber);
        params.put("ascending", false);
        if (navModel != null) {
            params.put(navModel.key, navModel.val);
        }
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        subscribe(getApiService().search(AppInfo.getAuthToken(getActivity()), params), new MainFragment2SearchCallback(this, query, navModel));
    }

    /**
     * Lists currentPath (the folder opened from the results); refresh restarts from page 0.
     */
    public void loadFolderContents(boolean refresh) {
        if (!HelperClass.isNetworkAvailable(requireContext())) {
            showErrorView(getString(R.string.no_internet), false);
            return;
        }
        requestCount++;
        isSearchMode = false;
        if (refresh || contentAdapter.getItemCount() <= 0) {
            AppInfo.setViewVisible(loaderView, true);
            pageNumber = 0;
        } else {
            isLoadingMore = true;
            loaderBottom.setVisibility(View.VISIBLE);
        }
        hideEmptyView();
        hideErrorView();
        onCreate = false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("Path", currentPath);
        params.put("Ascending", false);
        params.put("pagesize", pageSize);
        params.put("pagenumber", pageNumber);
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        subscribe(getApiService().list(AppInfo.getAuthToken(getActivity()), params), new MainFragment2ListCallback(this, refresh));
    }

    public void reloadContents() {
        clearContents();
        if (isSearchMode && !hasParentPath) {
            loadContents(searchString, homeNavModel, true);
        } else {
            loadFolderContents(true);
        }
    }

    public void clearContents() {
        requestCount = 0;
        contentAdapter.currentFolder = null;
        contentAdapter.setItems(new ArrayList<>());
        if (pathStack.size() > 0 && (hasParentPath || !isSearchMode)) {
            pathStack.remove(pathStack.size() - 1);
        }
    }

    /**
     * Starts the media picker, or the document picker when fileOpener.openWith is set.
     */
    public void openFile() {
        FilePickerBuilder builder = FilePickerBuilder.getInstance().setMaxCount(50).setActivityTheme(R.style.FilePickerTheme);
        if (fileOpener.openWith) {
            builder.pickFile(requireActivity(), 532);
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

    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(requireContext());
            progressDialog.setCancelable(false);
        }
        progressDialog.setTitle(message);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.cancel();
    }

    public void hideLoaderView() {
        if (loaderView != null) AppInfo.setViewVisible(loaderView, false);
    }

    public void hideEmptyView() {
        if (emptyView != null) AppInfo.setViewVisible(emptyView, false);
    }

    public void hideErrorView() {
        if (errorLayout != null) AppInfo.setViewVisible(errorLayout, false);
    }

    public void showRecyclerView() {
        if (recyclerView != null) AppInfo.setViewVisible(recyclerView, true);
    }

    public void showErrorView(String error, boolean timeOut) {
        if (errorLayout == null) return;
        AppInfo.setViewVisible(errorLayout, true);
        hideRecyclerView(this);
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
    }

    @Override
    public String getLabel() {
        return currentPath;
    }

    @Override
    public void setLabel(String path) {
        if (!path.endsWith("/")) path = path + "/";
        if (currentPath.equals(path) || pathStack.isEmpty()) return;
        int index = 0;
        for (int i = 0; i < pathStack.size(); i++) {
            if (path.equals(pathStack.get(i).path)) {
                index = i;
                break;
            }
        }
        while (pathStack.size() > index + 1) {
            pathStack.remove(pathStack.size() - 1);
        }
        ListContent last = lastPathEntry(this);
        currentPath = last.path;
        totalRecords = last.totalRecords;
        contentAdapter.currentFolder = last;
        contentAdapter.setItems(last.contents);
        pageHolder.pathBar.showPath(last.totalRecords, this);
    }

    /**
     * Removes a deleted remote item from the favourites and recent files stored for it.
     */
    public class DeletedFileTask extends RemoveShortcutTask {
    }
}
