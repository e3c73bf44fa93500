/*
 * Fetches the host fragment's next page when scrolling leaves the list at its bottom and more
 * records exist than are shown. It reads the host's counters and flags, sets pageNumber, and then
 * calls either loadContents or searchContents, depending on the current path.
 */
package app.myfiles;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.util.HelperClass;

import java.util.List;

import org.elvinex.models.ListContent;

public class RecyclerScrollListener extends RecyclerView.OnScrollListener   {

    public final MainFragment3 host;

    public RecyclerScrollListener(MainFragment3 y) {
        super();
        host = y;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Every guard must pass before anything loads: records beyond those shown, a finished
        // load, no append in progress, a list at its bottom, and an available network.
        if ((host.totalRecords > host.adapter.getItemCount())) {
            if (host.isLoaded && !host.isAppending) {
                if (!recyclerView.canScrollVertically(1)) {
                    if (HelperClass.isNetworkAvailable(host.requireActivity())) {
                        recyclerView.scrollToPosition(host.adapter.getItemCount() - 1);

                        // Integer division counts the full pages already loaded, and the -1 and +1
                        // cancel out. For example, 40 items with pageSize 20 give page 2.
                        host.pageNumber = host.adapter.getItemCount() / host.pageSize - 1 + 1;
                        if (host.isLoaded) {
                            List<ListContent> pathStack = host.pathStack;
                            // When the top path entry has a parent, the folder's next page loads;
                            // otherwise searchContents runs again with the current query.
                            if (pathStack.get(pathStack.size() - 1).parent != null)
                                host.loadContents(null, false);
                            else
                                host.searchContents(host.searchQuery);
                        }
                    }
                }
            } else {
                Log.d("MainFragment", "onScrollStateChanged:");
            }
        } else {
            Log.d("MainFragment", "onScrollStateChanged:");
        }

    }

}
