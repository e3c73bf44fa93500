// Stand-in for the download-manager module's com.amir.downloadmanager.status.DownloadStatus: the state of a download;
// code is Android DownloadManager's STATUS_* value (0 and -1 for the states it has no code for).
package com.amir.downloadmanager.status;

import android.app.DownloadManager;

public enum DownloadStatus {
    NONE(0),
    PENDING(DownloadManager.STATUS_PENDING),
    RUNNING(DownloadManager.STATUS_RUNNING),
    PAUSED(DownloadManager.STATUS_PAUSED),
    SUCCESSFUL(DownloadManager.STATUS_SUCCESSFUL),
    FAILED(DownloadManager.STATUS_FAILED),
    CANCELED(-1);

    public final int code;

    DownloadStatus(int code) {
        this.code = code;
    }

    public static DownloadStatus fromCode(int code) {
        for (DownloadStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return NONE;
    }
}
