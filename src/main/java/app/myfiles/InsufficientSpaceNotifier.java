package app.myfiles;

import android.widget.Toast;

import v.a.a.e;

/**
 * Shows a short insufficient space toast; must be posted to the UI thread.
 */
public class InsufficientSpaceNotifier implements Runnable {

    public final DownloadFragment2 downloadFragment;

    public InsufficientSpaceNotifier(DownloadFragment2 downloadFragment) {
        this.downloadFragment = downloadFragment;
    }

    @Override
    public void run() {
        e.c(downloadFragment.getActivity(), "Insufficient space...", Toast.LENGTH_SHORT).show();
    }
}
