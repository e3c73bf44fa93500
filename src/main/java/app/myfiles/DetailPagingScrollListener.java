/*
 * Loads the next page of MainFragment's list when a scroll leaves it at the bottom. Every state
 * change first updates swipe-to-refresh. A page loads only when there are more records than rows,
 * canLoad is set, forceReload is clear and the network is up.
 */
package app.myfiles;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.util.HelperClass;

public class DetailPagingScrollListener extends RecyclerView.OnScrollListener {
    public final MainFragment fragment;

    public DetailPagingScrollListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        MainFragment.updateSwipeEnabled(fragment, recyclerView);
        if (fragment.totalRecords > fragment.adapter.getItemCount() && fragment.canLoad && !fragment.forceReload) {

            // Bottom of the list reached: load the next page
            if (!recyclerView.canScrollVertically(1)) {

                if (HelperClass.isNetworkAvailable(fragment.a1())) {
                    recyclerView.scrollToPosition(fragment.adapter.getItemCount() - 1);
                    // Integer division gives the page index: 45 rows at 20 per page is 45/20 - 1 +
                    // 1 = 2.
                    fragment.pageNumber = fragment.adapter.getItemCount() /
                            fragment.pageSize - 1 + 1;
                    if (fragment.canLoad) {
                        fragment.hasMoreItems = true;
                        if (fragment.isHomeDirectory)
                            fragment.searchFiles(fragment.searchQuery, fragment.homeNav, false);
                        else {
                            // A search rooted at a top-level entry (parent null) pages through
                            // search results; inside a folder the folder listing is paged instead.
                            if (fragment.isSearchMode && MainFragment.lastNavEntry(fragment).parent == null) {
                                fragment.searchFiles(fragment.searchQuery, fragment.homeNav, false);
                            } else {
                                fragment.loadFiles(false, false);
                            }
                        }
                    }
                }
            }
        } else {
            Log.d("MainFragment", "onScrollStateChanged:");
        }
    }
}
