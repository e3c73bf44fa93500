/*
 * On a swipe-to-refresh, empties the adapter, rewrites the item count label from it and asks
 * SharedScreenActivity to load the shared content again.
 */
package app.handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.elvinex.activities.SharedScreenActivity;

public class SharedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final SharedScreenActivity activity;

    public SharedRefreshListener(SharedScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.adapter.setItems(new ArrayList<>());
        activity.pathView.setText(activity.adapter.getItemCount() + " items");
        activity.loadSharedContent();
    }
}
