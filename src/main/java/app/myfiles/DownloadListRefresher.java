package app.myfiles;

import android.view.View;

/**
 * Refreshes the menu title and list, showing the empty view when nothing is left.
 */
public class DownloadListRefresher implements Runnable {
    public final DownloadFragment2 fragment;

    public DownloadListRefresher(DownloadFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateMenuTitle();
        if (fragment.adapter != null)
            fragment.adapter.notifyDataSetChanged();
        // Shows the empty view only once the adapter exists and has no items.
        if (fragment.adapter != null && fragment.adapter.getItemCount() <= 0)
            fragment.noDownloadsView.setVisibility(View.VISIBLE);
    }
}
