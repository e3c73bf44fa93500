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
 * (fragment_file_type, the category grid, paging, selection and the properties sheet); this class
 * adds the names that its listeners use, each kept in step with the PropertiesSheetFragment field
 * it stands for: currentFilter = navModel, searchField = searchEdit, spanCount/headerSpan =
 * gridSpan, totalCount = totalRecords, hasMore = canLoad, isLoading = loading, layoutPending =
 * skipLoad, processIndex = deleteIndex, pendingTask = statusDialog.
 */
public class FileTypeFragment extends PropertiesSheetFragment {
    // Only logged by ImageOnlyLayoutListener.
    public static int pageCounter = 0, pageCounterAlt = 0;
    public HomeNavModel currentFilter;
    public EditText searchField;
    public Dialog pendingTask;
    public String sortOrder = "";
    public boolean hasMore = true, isLoading = false, hasRootView = false, isFiltered = false,
            layoutPending = true, scrolling = false;
    public int currentPage = 0, processIndex = 0, spanCount = 2, headerSpan = 2, totalCount = 0;

    public static ListContent lastList(FileTypeFragment fragment) {
        return lastListContent(fragment);
    }

    public static int nextIndex(FileTypeFragment fragment) {
        return fragment.processIndex++;
    }

    public static void updateSwipeEnabled(FileTypeFragment fragment, RecyclerView recyclerView) {
        updateRefreshEnabled(fragment, recyclerView);
        fragment.sync();
    }

    /**
     * Copies the state of the PropertiesSheetFragment fields into the names above.
     */
    public void sync() {
        currentFilter = navModel;
        searchField = searchEdit;
        spanCount = headerSpan = gridSpan;
        totalCount = totalRecords;
        hasMore = canLoad;
        isLoading = loading;
        hasRootView = homeDir;
        isFiltered = navModel != null;
        layoutPending = skipLoad;
        sortOrder = sortedBy;
        if (statusDialog != null) pendingTask = statusDialog;
    }

    public void applyFilter(String query, HomeNavModel filter, boolean isFresh) {
        skipLoad = layoutPending;
        loadContents(query, filter, isFresh);
        sync();
    }

    public void loadMore(boolean isSort) {
        fetchList(isSort);
        sync();
    }

    public void loadPage(String path, String sort, boolean isFresh) {
        currentPath = path;
        sortedBy = sort;
        loadContents(searchQuery, navModel, isFresh);
        sync();
    }

    /**
     * Deletes the selected item at processIndex, as deleteNextItem does from deleteIndex.
     */
    public void refreshList() {
        deleteIndex = processIndex;
        warnedSuccess = scrolling;
        deleteNextItem();
        sync();
    }

    public void reload() {
        refreshContent();
        sync();
    }

    public void reloadFileTypes(boolean selectionMode) {
        setSelectionMode(selectionMode);
        deleteIndex = currentPage;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The status dialog exists from the start, so its buttons can always cancel it.
        if (statusDialog == null) {
            statusDialog = new Dialog(requireContext());
            statusDialog.setContentView(R.layout.status_copy_move);
            statusDialog.setTitle(null);
        }
        sync();
    }
}
