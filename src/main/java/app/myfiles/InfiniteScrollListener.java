/*
 * Loads the next page of the fragment's list on a scroll-state change. Each change first refreshes
 * the swipe setting. A load starts only when totalRecords exceeds the items held, loading is
 * allowed and not already running, the list cannot scroll further down, and the network is
 * available.
 */
package app.myfiles;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.util.HelperClass;

public class InfiniteScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        FileTypeFragment.updateSwipeEnabled(fragment, recyclerView);
        if (fragment.totalRecords > fragment.adapter.allItems.size() && fragment.canLoad && !fragment.loading) {
            if (!recyclerView.canScrollVertically(1)
                    && HelperClass.isNetworkAvailable(fragment.requireActivity())) {
                recyclerView.scrollToPosition(fragment.adapter.getItemCount() - 1);
                // Pages hold pageLength() items, headers aside: 120 of 50 give page 2; the minus one plus
                // one cancels out.
                fragment.pageNumber = (fragment.adapter.allItems.size() / fragment.pageLength()) - 1 + 1;
                if (fragment.canLoad) {
                    // Filtered lists, and root lists whose last entry has no parent, reload by
                    // path through loadPage; every other list uses loadMore.
                    if (fragment.isFiltered) {
                        fragment.loadPage(fragment.currentPath, fragment.sortOrder, false);
                    } else if (fragment.hasRootView && FileTypeFragment.lastList(fragment).parent == null) {
                        fragment.loadPage(fragment.currentPath, fragment.sortOrder, false);
                    } else {
                        fragment.loadMore(false);
                    }
                }
            }
        } else {
            Log.d("MainFragment", "onScrollStateChanged:");
        }
    }

    public final FileTypeFragment fragment;

    public InfiniteScrollListener(FileTypeFragment fragment) {
        this.fragment = fragment;
    }
}
