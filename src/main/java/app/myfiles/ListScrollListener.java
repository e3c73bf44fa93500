package app.myfiles;

import androidx.recyclerview.widget.RecyclerView;

import app.util.HelperClass;

/**
 * Loads the next page when the list is scrolled to its end: a category or search list through
 * loadContents, a folder through fetchList. Pull-to-refresh is only enabled at the top.
 */
public class ListScrollListener extends RecyclerView.OnScrollListener {
    public final PropertiesSheetFragment fragment;

    public ListScrollListener(PropertiesSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        PropertiesSheetFragment.updateRefreshEnabled(fragment, recyclerView);
        if (fragment.totalRecords > fragment.adapter.getItemCount() && fragment.canLoad && !fragment.loading
                && !recyclerView.canScrollVertically(1) && HelperClass.isNetworkAvailable(fragment.requireActivity())) {
            fragment.pageNumber = fragment.adapter.getItemCount() / PropertiesSheetFragment.pageSize;
            if (fragment.navModel != null || fragment.homeDir) {
                fragment.loadContents(fragment.searchQuery, fragment.navModel, false);
            } else {
                fragment.fetchList(false);
            }
        }
    }
}
