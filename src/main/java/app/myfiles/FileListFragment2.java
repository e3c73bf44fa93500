package app.myfiles;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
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

import java.util.HashMap;

import org.elvinex.models.Content;
import org.elvinex.models.HomeNavModel;
import org.elvinex.models.ListContent;
import org.elvinex.models.ReplaceAction;

/**
 * Destination picker of a move or copy (MoveCopyActivity): browses folders from KEY_NAME (or the
 * quick-access path QA_PAHT), can create a folder there or delete an item (long press), and pastes
 * the items handed over in AppState one by one, asking what to do when a name already exists.
 */
public class FileListFragment2 extends MoveCopyFragment2 implements ActionCallback {
    public View loader, sheetView;
    public SwipeRefreshLayout swipeRefresh;
    public LayoutBinder viewHolder;
    public FileRecyclerAdapter adapter;
    public BottomSheetBehavior sheetBehavior;
    public Dialog copyDialog;
    public ListContent copyListContent = new ListContent(), lastResponse;
    public HomeNavModel navModel;
    public Content selectedContent;
    public String qaPath = "/", searchString = "";
    public String replaceAction = String.valueOf(ReplaceAction.REJECT.getValue());
    public boolean homeDir = false, isQa = false, isCut = false, isChecked = false, replaceForAll = false,
            isLoading = true, isSearching = false, needsRefresh = false;
    public int selectedPosition = 0;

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

        // A long press offers to delete the item.
        @Override
        public void onRemoved(int position, Object item) {
            confirmDelete(((Content) item).name, new ConfirmDialogListener(FileListFragment2.this, (Content) item));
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
        fragment.requestCreate(name, new CreateFolderObserver(fragment, name, isFolder));
    }

    public static void renameItem(FileListFragment2 fragment, Content content, String name, int position) {
        fragment.showProgress("Renaming....");
        fragment.requestRename(content, name, new RenameTask(fragment, content, name, position));
    }

    public static void deleteItem(FileListFragment2 fragment, Content content) {
        fragment.showProgress("Deleting....");
        fragment.requestDelete(content, new DeleteTask(fragment, content));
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
        fragment.requestProperties(content,
                new PropertiesCallback2(fragment, loader, container, content, name, location, size, takenOn, info));
    }

    /**
     * Name dialog: null content creates a folder in currentPath, otherwise renames content.
     */
    public static void showCreateOrRenameDialog(FileListFragment2 fragment, Content content, boolean isFolder, int position) {
        fragment.showNameDialog(content, isFolder, position);
    }

    @Override
    public void onNameChosen(Content content, String name, boolean isFolder, int position) {
        if (content == null) {
            createItemNamed(this, name, isFolder);
        } else {
            renameItem(this, content, name, position);
        }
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
        subscribe(getApiService().list(AppInfo.getAuthToken(getActivity()), listParams()),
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
        subscribe(getApiService().search(AppInfo.getAuthToken(getActivity()), searchParams(searchString, model)), new SearchObserver(this, query, model));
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

    // Conflict dialog: "Apply" sends the same item again with the chosen replace action, which
    // then goes back to REJECT unless "Apply to all" is ticked, so the next conflict asks again.
    public void onCopyCancel(Dialog dialog, View view) {
        dialog.dismiss();
        replaceForAll = isChecked;
        copyOrMoveNext();
        if (!replaceForAll) {
            replaceAction = String.valueOf(ReplaceAction.REJECT.getValue());
        }
    }

    public void onReplaceChanged(RadioGroup group, int checkedId) {
        // The choices in order: Skip, Replace, Keep both.
        int index = group.indexOfChild(group.findViewById(checkedId));
        replaceAction = String.valueOf(new ReplaceAction[]{ReplaceAction.IGNORE, ReplaceAction.REPLACE, ReplaceAction.KEEP_BOTH}[index].getValue());
    }

    public void navigateBack() {
        cancelRequests();
        hideLoader();
        if (showParentEntry()) {
            if (lastPathItem(this).contents.size() > 0) {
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

    public void hideLoader() {
        if (loader != null) AppInfo.setViewVisible(loader, false);
    }

    @Override
    public void bindListEntry(ListContent entry) {
        adapter.listContent = entry;
        adapter.setItems(entry.contents);
        viewHolder.pathBar.showPath(entry.totalRecords, this);
    }

    /**
     * Removes a deleted remote item from the favourites and recent files stored for it.
     */
    public class RemoveCachedFileTask extends RemoveShortcutTask {
    }
}
