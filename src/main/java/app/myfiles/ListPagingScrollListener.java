/*
 * Pages MainFragment2's content list at the end of a scroll, then toggles swipe-to-refresh. A load
 * needs more records than rows, onCreate set, no refresh running, the list at its bottom and a
 * network connection. The swipe check runs on every state change, whether or not a page was
 * requested.
 */
package app.myfiles;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.HelperClass;

public class ListPagingScrollListener extends RecyclerView.OnScrollListener {
    public final MainFragment2 fragment;

    public ListPagingScrollListener(MainFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (fragment.totalRecords > fragment.contentAdapter.getItemCount() && fragment.onCreate && !fragment.isRefreshing) {

            // Bottom of the list reached: load the next page
            if (!recyclerView.canScrollVertically(1)) {

                if (HelperClass.isNetworkAvailable(fragment.a1())) {
                    recyclerView.scrollToPosition(fragment.contentAdapter.getItemCount() - 1);
                    // Integer division gives the page index: 40 rows at 20 per page gives 40/20 -
                    // 1 + 1 = 2.
                    fragment.pageNumber = fragment.contentAdapter.getItemCount() /
                            fragment.pageSize - 1 + 1;
                    if (fragment.onCreate) {
                        fragment.onActivityResult = true;
                        if (!fragment.isSearchMode) {
                            // Outside search mode, a top-level entry (parent null) with
                            // hasParentPath still pages through loadContents; deeper folders use
                            // loadFolderContents.
                            if (fragment.hasParentPath && MainFragment2.lastPathEntry(fragment).parent == null) {
                                fragment.loadContents(fragment.searchString, fragment.homeNavModel, false);
                            } else {
                                fragment.loadFolderContents(false);
                            }
                        } else {
                            fragment.loadContents(fragment.searchString, fragment.homeNavModel, false);
                        }
                    }
                }
            }

        } else {
            Log.d("MainFragment", "onScrollStateChanged:");
        }
        try {
            // Swipe-to-refresh is enabled only while item 0 is fully visible. A layout manager
            // that is not a LinearLayoutManager throws ClassCastException, which is caught below.
            boolean enabled = ((LinearLayoutManager) fragment.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
            fragment.swipeRefreshLayout.setEnabled(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
