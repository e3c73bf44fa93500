// Stand-in for the download-manager module's com.amir.downloadmanager.listener.ProgressListener: called once when a
// download ends, on a worker thread. Success has totalBytes == downloadedBytes and a null error; a failure never does.
package com.amir.downloadmanager.listener;

import com.amir.downloadmanager.models.DownloadError;

public interface ProgressListener {
    void onUpdate(int percent, DownloadError error, int totalBytes, int downloadedBytes);
}
