/*
 * Loads the next page of FileListFragment2's list when the user scrolls to the bottom, and enables
 * pull-to-refresh only while the list is at its top.
 */
package app.myfiles;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.HelperClass;

public class MainScrollListener extends RecyclerView.OnScrollListener {
    public final FileListFragment2 mainFragment;

    public MainScrollListener(FileListFragment2 mainFragment) {
        this.mainFragment = mainFragment;
    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Paging needs more records on the server than the adapter holds, isLoading set, and
        // needsRefresh clear.
        if ((this.mainFragment.totalRecords > this.mainFragment.adapter.getItemCount()) && this.mainFragment.isLoading && !this.mainFragment.needsRefresh) {
            // canScrollVertically(1) being false means the list is already at its bottom edge.
            if (!recyclerView.canScrollVertically(1)) {
                boolean isNetworkAvailable = HelperClass.isNetworkAvailable(this.mainFragment.a1());
                if (isNetworkAvailable) {
                    recyclerView.scrollToPosition(this.mainFragment.adapter.getItemCount() - 1);
                    // With integer division, the two steps give itemCount / pageSize. For example,
                    // 50 items with pageSize 50 give page 1, and 75 items also give page 1.
                    this.mainFragment.pageNumber = this.mainFragment.adapter.getItemCount() / this.mainFragment.pageSize - 1;
                    this.mainFragment.pageNumber += 1;
                    if (this.mainFragment.isLoading) {
                        // Home and top-level searches page through fetchList with the current
                        // search string. Everything else pages through fetchFolderItems(false).
                        if (this.mainFragment.homeDir) {
                            this.mainFragment.fetchList(this.mainFragment.searchString, this.mainFragment.navModel);
                        } else if (this.mainFragment.isSearching && FileListFragment2.lastPathItem(this.mainFragment).parent == null) {
                            this.mainFragment.fetchList(this.mainFragment.searchString, this.mainFragment.navModel);
                        } else {
                            this.mainFragment.fetchFolderItems(false);
                        }
                    }
                }
            }
        } else {
            Log.d("MainFragment", "onScrollStateChanged:");
        }

        try {
            // This is the first completely visible position, so refresh is enabled only when item
            // 0 is fully shown.
            int lastVisibleItem = ((LinearLayoutManager) mainFragment.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            mainFragment.swipeRefresh.setEnabled(lastVisibleItem == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
