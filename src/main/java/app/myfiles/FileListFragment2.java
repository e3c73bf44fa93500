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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.idrive.elvinex.R;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import app.adapter.FileRecyclerAdapter;
import app.callback.ItemActionListener;
import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;
import app.shared.ActionCallback;
import app.shared.AppInfo;
import app.shared.AppState;
import app.ui.toolbar.LayoutBinder;
import app.util.HelperClass;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.elvinex.models.Content;
import org.elvinex.models.HomeNavModel;
import org.elvinex.models.ListContent;
import org.elvinex.models.ReplaceAction;

/**
 * Destination picker of a move or copy (MoveCopyActivity): browses folders from KEY_NAME (or the
 * quick-access path QA_PAHT), can create a folder there, and pastes the items handed over in
 * AppState one by one, asking what to do when a name already exists.
 */
public class FileListFragment2 extends MoveCopyFragment2 implements ActionCallback {
    public View rootView, loader, emptyView, errorLayout, sheetView;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public LayoutBinder viewHolder;
    public FileRecyclerAdapter adapter;
    public BottomSheetBehavior sheetBehavior;
    public ProgressDialog progressDialog;
    public Dialog copyDialog;
    public final List<ListContent> pathStack = new ArrayList<>();
    public ListContent copyListContent = new ListContent(), lastResponse;
    public HomeNavModel navModel;
    public Content selectedContent;
    public String currentPath = "/", rootPath = "/", qaPath = "/", searchString = "";
    public String replaceAction = String.valueOf(ReplaceAction.REJECT.getValue());
    public boolean homeDir = false, isQa = false, isCut = false, isChecked = false, replaceForAll = false,
            isLoading = true, isSearching = false, needsRefresh = false;
    public int pageNumber = 0, pageSize = 50, totalRecords = 0, selectedPosition = 0;

    public final ItemActionListener itemListener = new ItemActionListener() {
        // Only folders can be entered; files are shown for orientation.
        @Override
        public void onInserted(int position, Object item) {
            Content content = (Content) item;
            if (content.isFolder) {
                if (!currentPath.endsWith("/")) currentPath = currentPath + "/";
                currentPath = currentPath + content.name + "/";
                needsRefresh = true;
                fetchFolderItems(true);
            }
        }
    };

    public static void copyOrMoveStep(FileListFragment2 fragment) {
        fragment.selectedPosition = 0;
        fragment.copyOrMoveNext();
    }

    public static void createItemNamed(FileListFragment2 fragment, String name, boolean isFolder) {
        if (!HelperClass.isNetworkAvailable(fragment.requireContext())) {
            Toasty.error(fragment.requireContext(), fragment.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        fragment.showProgress("Creating....");
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", fragment.currentPath + name);
        params.put("trans_id", AppInfo.nextTransactionId(fragment.getActivity()));
        fragment.subscribe(fragment.getApiService().createFolder(AppInfo.getAuthToken(fragment.getActivity()), params),
                new CreateFolderObserver(fragment, name, isFolder));
    }

    public static void renameItem(FileListFragment2 fragment, Content content, String name, int position) {
        fragment.showProgress("Renaming....");
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", content.path + "/" + content.name);
        params.put("dest_path", content.path + "/" + name);
        params.put("trans_id", AppInfo.nextTransactionId(fragment.getActivity()));
        fragment.subscribe(fragment.getApiService().rename(AppInfo.getAuthToken(fragment.getActivity()), params),
                new RenameTask(fragment, content, name, position));
    }

    public static void deleteItem(FileListFragment2 fragment, Content content) {
        fragment.showProgress("Deleting....");
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", content.path + "/" + content.name);
        params.put("trans_id", AppInfo.nextTransactionId(fragment.getActivity()));
        fragment.subscribe(fragment.getApiService().delete(AppInfo.getAuthToken(fragment.getActivity()), params),
                new DeleteTask(fragment, content));
    }

    public static void fetchQaItems(FileListFragment2 fragment, boolean fromTop) {
        fragment.currentPath = fragment.qaPath;
        fragment.list(fromTop, true);
    }

    public static void refreshFromTop(FileListFragment2 fragment, boolean fromTop) {
        fragment.fetchFolderItems(fromTop);
    }

    public static void loadPath(FileListFragment2 fragment, String path, HomeNavModel model) {
        fragment.fetchList(path, model);
    }

    /**
     * Moves or copies the single selectedContent into currentPath.
     */
    public static void pasteWrapper(FileListFragment2 fragment) {
        if (fragment.selectedContent == null) return;
        fragment.showProgress(fragment.isCut ? "Moving...." : "Copying....");
        fragment.subscribe(fragment.getApiService().copy(AppInfo.getAuthToken(fragment.getActivity()), fragment.copyParams(fragment.selectedContent)),
                new PasteObserver(fragment));
    }

    public static boolean isConflict(FileListFragment2 fragment, Throwable error) {
        return error instanceof HttpException && ((HttpException) error).code() == 409;
    }

    public static void showCopyError(FileListFragment2 fragment) {
        fragment.dismissProgress();
        Toasty.error(fragment.requireContext(), "Error: Please try again...", Toast.LENGTH_SHORT).show();
    }

    public static void hideLoaderView(FileListFragment2 fragment) {
        fragment.hideLoader();
    }

    public static void hideRecycler(FileListFragment2 fragment) {
        if (fragment.recyclerView != null) AppInfo.setViewVisible(fragment.recyclerView, false);
    }

    public static void showEmptyView(FileListFragment2 fragment) {
        if (fragment.emptyView == null) return;
        AppInfo.setViewVisible(fragment.emptyView, true);
        TextView emptyText = fragment.emptyView.findViewById(R.id.no_files_tv);
        emptyText.setText(fragment.getString(R.string.nofiles));
        fragment.emptyView.findViewById(R.id.no_files_upload).setVisibility(View.GONE);
    }

    public static int indexOfCurrentPath(FileListFragment2 fragment) {
        int index = 0;
        for (int i = 0; i < fragment.pathStack.size(); i++) {
            if (fragment.pathStack.get(i).path != null && fragment.pathStack.get(i).path.equalsIgnoreCase(fragment.currentPath)) {
                index = i;
            }
        }
        return index;
    }

    public static ListContent lastPathItem(FileListFragment2 fragment) {
        return fragment.pathStack.get(fragment.pathStack.size() - 1);
    }

    public static void showProperties(FileListFragment2 fragment, Content content) {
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
        HashMap<String, Object> params = new HashMap<>();
        params.put("Path", content.path + "/" + content.name);
        params.put("trans_id", AppInfo.nextTransactionId(fragment.getActivity()));
        fragment.subscribe(fragment.getApiService().getProperties(AppInfo.getAuthToken(fragment.getActivity()), params),
                new PropertiesCallback2(fragment, loader, container, content, name, location, size, takenOn, info));
    }

    /**
     * Name dialog: null content creates a folder in currentPath, otherwise renames content.
     */
    public static void showCreateOrRenameDialog(FileListFragment2 fragment, Content content, boolean isFolder, int position) {
        Dialog dialog = new Dialog(fragment.requireContext(), android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        dialog.setContentView(R.layout.create_dialog);
        AppCompatEditText edt = dialog.findViewById(R.id.edt);
        TextView save = dialog.findViewById(R.id.save);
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
                createItemNamed(fragment, name, isFolder);
            } else {
                renameItem(fragment, content, name, position);
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(clicked -> dialog.cancel());
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isCut = !bundle.getBoolean("IS_COPY", true);
            isQa = bundle.getBoolean("IS_QA", false);
            if (bundle.getString("KEY_NAME") != null) {
                rootPath = bundle.getString("KEY_NAME");
            }
            if (bundle.getString("QA_PAHT") != null) {
                qaPath = bundle.getString("QA_PAHT");
            }
        }
        currentPath = rootPath;
        if (AppState.INSTANCE.listContent != null) {
            copyListContent = AppState.INSTANCE.listContent;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_type, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        viewHolder = new LayoutBinder(view, requireActivity(), null);
        emptyView = view.findViewById(R.id.emptyView);
        errorLayout = view.findViewById(R.id.error_layout);
        loader = view.findViewById(R.id.loader);
        swipeRefresh = view.findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(() -> fetchFolderItems(true));
        view.findViewById(R.id.error_button_retry).setOnClickListener(new RefreshClickListener2(this));
        View actions = view.findViewById(R.id.bottom_action_menu);
        actions.setVisibility(View.VISIBLE);
        actions.findViewById(R.id.copy).setOnClickListener(clicked -> copyOrMoveStep(this));
        actions.findViewById(R.id.optionMenu).setOnClickListener(clicked -> {
            ActionSheetDialog dialog = new ActionSheetDialog(requireContext());
            dialog.addSheetItem(new ActionItem("Create New Folder", Color.parseColor("#007AFF")));
            dialog.itemClickCallback = new ConfirmDialogListener3(this);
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
        recyclerView.addOnScrollListener(new MainScrollListener(this));
        if (isQa) {
            fetchQaItems(this, true);
        } else {
            fetchFolderItems(true);
        }
    }

    /**
     * Lists currentPath; fromTop restarts at page 0 and pushes a new pathStack entry.
     */
    public void fetchFolderItems(boolean fromTop) {
        list(fromTop, false);
    }

    private void list(boolean fromTop, boolean quickAccess) {
        if (!HelperClass.isNetworkAvailable(requireContext())) {
            showErrorLayout(getString(R.string.no_internet));
            return;
        }
        if (fromTop || adapter.getItemCount() <= 0) {
            needsRefresh = true;
            AppInfo.setViewVisible(loader, true);
            pageNumber = 0;
        }
        hideEmptyView();
        hideErrorLayout();
        isLoading = false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("Path", currentPath);
        params.put("Ascending", false);
        params.put("pagesize", pageSize);
        params.put("pagenumber", pageNumber);
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        subscribe(getApiService().list(AppInfo.getAuthToken(getActivity()), params),
                quickAccess ? new QuickAccessObserver(this, fromTop) : new ListObserver(this, fromTop));
    }

    /**
     * Searches currentPath for query, limited to model's type when given.
     */
    public void fetchList(String query, HomeNavModel model) {
        if (!HelperClass.isNetworkAvailable(requireContext())) {
            showErrorLayout(getString(R.string.no_internet));
            return;
        }
        searchString = query == null ? "" : query;
        navModel = model;
        isSearching = true;
        isLoading = false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", currentPath);
        params.put("search_string", searchString);
        params.put("pagesize", pageSize);
        params.put("pagenumber", pageNumber);
        params.put("ascending", false);
        if (model != null) {
            params.put(model.key, model.val);
        }
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        subscribe(getApiService().search(AppInfo.getAuthToken(getActivity()), params), new SearchObserver(this, query, model));
    }

    private HashMap<String, Object> copyParams(Content content) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", content.path + "/" + content.name);
        params.put("dest_path", currentPath);
        params.put("is_copy", !isCut);
        params.put("replace_action", replaceAction);
        params.put("trans_id", AppInfo.nextTransactionId(getActivity()));
        return params;
    }

    /**
     * Copies or moves the item of copyListContent at selectedPosition; UploadObserver advances
     * selectedPosition and calls this again until the list is done.
     */
    public void copyOrMoveNext() {
        if (copyListContent == null || selectedPosition >= copyListContent.contents.size()) {
            dismissProgress();
            return;
        }
        Content content = copyListContent.contents.get(selectedPosition);
        showProgress((isCut ? "Moving...." : "Copying....") + (selectedPosition + 1) + " of " + copyListContent.contents.size());
        subscribe(getApiService().copy(AppInfo.getAuthToken(getActivity()), copyParams(content)), new UploadObserver(this, content));
    }

    // Conflict dialog: "Skip" leaves this item and goes on with the next one.
    public void onEditCancel(Dialog dialog, View view) {
        dialog.dismiss();
        if (selectedPosition < copyListContent.contents.size() - 1) {
            selectedPosition++;
            copyOrMoveNext();
        } else {
            dismissProgress();
        }
    }

    // Conflict dialog: "Apply" sends the same item again with the chosen replace action.
    public void onCopyCancel(Dialog dialog, View view) {
        dialog.dismiss();
        replaceForAll = isChecked;
        copyOrMoveNext();
    }

    public void onReplaceChanged(RadioGroup group, int checkedId) {
        int index = group.indexOfChild(group.findViewById(checkedId));
        replaceAction = String.valueOf((index == 0 ? ReplaceAction.IGNORE : ReplaceAction.REJECT).getValue());
    }

    public void navigateBack() {
        cancelRequests();
        hideLoader();
        if (pathStack.size() > 1 && !currentPath.equals(rootPath)) {
            pathStack.remove(pathStack.size() - 1);
            ListContent parent = lastPathItem(this);
            currentPath = parent.path;
            totalRecords = parent.totalRecords;
            adapter.listContent = parent;
            adapter.setItems(parent.contents);
            viewHolder.pathBar.showPath(parent.totalRecords, this);
            if (parent.contents.size() > 0) {
                showRecycler();
                hideEmptyView();
                hideErrorLayout();
            }
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        adapter.selectionMode = selectionMode;
        if (!selectionMode) {
            adapter.selectedItems.clear();
        }
        adapter.notifyDataSetChanged();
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

    public void hideLoader() {
        if (loader != null) AppInfo.setViewVisible(loader, false);
    }

    public void hideEmptyView() {
        if (emptyView != null) AppInfo.setViewVisible(emptyView, false);
    }

    public void hideErrorLayout() {
        if (errorLayout != null) AppInfo.setViewVisible(errorLayout, false);
    }

    public void showRecycler() {
        if (recyclerView != null) AppInfo.setViewVisible(recyclerView, true);
    }

    public void showErrorLayout(String error) {
        if (errorLayout == null) return;
        AppInfo.setViewVisible(errorLayout, true);
        hideRecycler(this);
        ((TextView) errorLayout.findViewById(R.id.errortv)).setText(error);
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
        ListContent last = lastPathItem(this);
        currentPath = last.path;
        totalRecords = last.totalRecords;
        adapter.listContent = last;
        adapter.setItems(last.contents);
        viewHolder.pathBar.showPath(last.totalRecords, this);
    }

    /**
     * Removes a deleted remote item from the favourites and recent files stored for it.
     */
    public class RemoveCachedFileTask extends RemoveShortcutTask {
    }
}
