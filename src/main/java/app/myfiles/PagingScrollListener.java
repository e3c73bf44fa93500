/*
 * Pages MoveCopyFragment's list at the end of a scroll, then enables swipe-to-refresh only while
 * the first row is fully visible. A page loads only if totalRecords exceeds the adapter count,
 * isLoading is true and refreshNeeded is false. The list must also be unable to scroll further
 * down, with the network available.
 */
package app.myfiles;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.HelperClass;

public class PagingScrollListener extends RecyclerView.OnScrollListener {
    public final MoveCopyFragment fragment;

    public PagingScrollListener(MoveCopyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (fragment.totalRecords > fragment.adapter.getItemCount() && fragment.isLoading && !fragment.refreshNeeded) {

            // Bottom of the list reached: load the next page
            if (!recyclerView.canScrollVertically(1)) {

                if (HelperClass.isNetworkAvailable(fragment.a1())) {
                    recyclerView.scrollToPosition(fragment.adapter.getItemCount() - 1);
                    // For 60 rows at 20 per page this gives 60/20 - 1 + 1 = 3.
                    fragment.pageNumber = fragment.adapter.getItemCount() /
                            fragment.pageSize - 1 + 1;

                    if (fragment.isLoading) {
                        // The home directory, or a search rooted at a parent-less entry, pages
                        // through loadList; other folders go to loadFirstPage(false).
                        if (fragment.isHomeDir) {
                            fragment.loadList(fragment.searchString, fragment.homeNav);
                        } else {
                            if (fragment.isSearching && MoveCopyFragment.lastPathEntry(fragment).parent == null) {
                                fragment.loadList(fragment.searchString, fragment.homeNav);
                            } else {
                                fragment.loadFirstPage(false);
                            }
                        }
                    }
                }
            }
        } else {
            Log.d("MainFragment", "onScrollStateChanged:");
        }
        try {
            // Any exception here, such as a null or non-linear layout manager, is printed and
            // leaves the swipe state unchanged.
            boolean enabled = ((LinearLayoutManager) fragment.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
            fragment.swipeRefreshLayout.setEnabled(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
