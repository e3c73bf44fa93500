/*
 * Scroll listener for SharedScreenActivity's list: on each scroll-state change it checks network
 * availability when the list cannot scroll further down, otherwise logs, and in both cases calls
 * SharedScreenActivity.resetScroll.
 */
package app.handlers;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.util.HelperClass;

import org.elvinex.activities.SharedScreenActivity;

public class ScrollEndListener extends RecyclerView.OnScrollListener {

    private final SharedScreenActivity activity;

    public ScrollEndListener(SharedScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (!recyclerView.canScrollVertically(1)) {
            HelperClass.isNetworkAvailable(activity);
        } else {
            Log.d("SharedScreenActivity", "onScrollStateChanged:");
        }
        SharedScreenActivity.resetScroll(activity);
    }
}
