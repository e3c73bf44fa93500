package app.myfiles;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

import org.elvinex.models.HomeNavModel;
import org.elvinex.models.ListContent;

/**
 * File-type (category) screen of FileTypeActivity. PropertiesSheetFragment is its implementation
 * (fragment_file_type, the category grid or list, date headers, paging, selection and the
 * properties sheet), and the listeners it creates where it sets up its views are this screen's:
 * ListScrollListener is InfiniteScrollListener, GridSpanLookup and ImageGridSpanLookup are
 * HeaderSpanSizeLookup and HeaderSpanSizeLookup2, LayoutReadyListener is ImageOnlyLayoutListener,
 * OptionMenuClickListener is OpenClickListener, DeleteSelectedConfirmListener is
 * ContentRefreshListener, CancelDeleteClickListener is UploadRefreshClickListener2, and the
 * "don't ask again" boxes of the cellular prompts are PreferenceCheckedListener2 (upload) and
 * PreferenceSwitchListener (download). The fields below are the screen's own, for those listeners.
 */
public class FileTypeFragment extends PropertiesSheetFragment {
    // Only logged by ImageOnlyLayoutListener.
    public static int pageCounter = 0, pageCounterAlt = 0;
    // What the screen was opened with: the category (the model navModel holds), whether it lists
    // a category, and the order of its pages (none chosen: the server's).
    public HomeNavModel currentFilter;
    public boolean hasRootView = false, isFiltered = false;
    public String sortOrder = "";
    // The search box and the status dialog of a deletion run.
    public EditText searchField;
    public Dialog pendingTask;
    // The gallery's first page waits for the grid's layout (ImageOnlyLayoutListener).
    public boolean layoutPending = true;
    // A deletion run from the confirmation sheet (ContentRefreshListener, ContentBatchRunnable):
    // the selected item to delete next, and whether its "Success" has been shown.
    public int processIndex = 0;
    public boolean scrolling = false;
    // The page a reload starts from.
    public int currentPage = 0;

    public static ListContent lastList(FileTypeFragment fragment) {
        return lastListContent(fragment);
    }

    public static int nextIndex(FileTypeFragment fragment) {
        return fragment.processIndex++;
    }

    public static void updateSwipeEnabled(FileTypeFragment fragment, RecyclerView recyclerView) {
        updateRefreshEnabled(fragment, recyclerView);
    }

    /**
     * The length of the pages loadContents asks for: 100 images when largePages is set, else 50.
     */
    public int pageLength() {
        return navModel != null && navModel.key.equalsIgnoreCase("image_only") && largePages ? 100 : pageSize;
    }

    /**
     * Loads the category's page; a gallery page still waiting for the layout is not asked for.
     */
    public void applyFilter(String query, HomeNavModel filter, boolean isFresh) {
        skipLoad = layoutPending;
        loadContents(query, filter, isFresh);
    }

    public void loadMore(boolean isSort) {
        fetchList(isSort);
    }

    public void loadPage(String path, String sort, boolean isFresh) {
        currentPath = path;
        sortedBy = sort;
        loadContents(searchQuery, navModel, isFresh);
    }

    /**
     * Deletes the selected item at processIndex, as deleteNextItem does from deleteIndex.
     */
    public void refreshList() {
        deleteIndex = processIndex;
        warnedSuccess = scrolling;
        deleteNextItem();
    }

    public void reload() {
        pageNumber = currentPage;
        refreshContent();
    }

    /**
     * Ends a deletion run: its request is dropped and the selection mode set.
     */
    public void reloadFileTypes(boolean selectionMode) {
        cancelRequests();
        resetDeleteState();
        setSelectionMode(selectionMode);
    }

    @Override
    public void w0(Bundle savedInstanceState) {
        super.w0(savedInstanceState);
        currentFilter = navModel;
        hasRootView = homeDir;
        isFiltered = navModel != null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchField = searchEdit;
        // The status dialog exists from the start, so its buttons can always cancel it.
        if (statusDialog == null) {
            statusDialog = new Dialog(requireContext());
            statusDialog.setContentView(R.layout.status_copy_move);
            statusDialog.setTitle(null);
        }
        pendingTask = statusDialog;
    }
}
