/*
 * Runnable that shows an "Insufficient space..." error toast on the fragment's activity;
 * DownloadFragment2 posts it with runOnUiThread when a download fails with an error other than a
 * cancel.
 */
package app.myfiles;

import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class InsufficientSpaceNotifier implements Runnable {

    public final DownloadFragment2 downloadFragment;

    public InsufficientSpaceNotifier(DownloadFragment2 downloadFragment) {
        this.downloadFragment = downloadFragment;
    }

    @Override
    public void run() {
        Toasty.error(downloadFragment.getActivity(), "Insufficient space...", Toast.LENGTH_SHORT).show();
    }
}
