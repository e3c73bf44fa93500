// Stand-in for the download-manager module's com.amir.downloadmanager.models.DownloadError: why a download failed;
// code is Android DownloadManager's COLUMN_REASON (ERROR_* or an HTTP status), or CANCELED.
package com.amir.downloadmanager.models;

import android.app.DownloadManager;

public class DownloadError {
    /** The download was removed (cancelled) before it finished. */
    public static final int CANCELED = -1;

    public final int code;

    public DownloadError(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        switch (code) {
            case CANCELED: return "Download canceled";
            case DownloadManager.ERROR_CANNOT_RESUME: return "Download cannot be resumed";
            case DownloadManager.ERROR_DEVICE_NOT_FOUND: return "Storage not found";
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS: return "File already exists";
            case DownloadManager.ERROR_FILE_ERROR: return "Storage error";
            case DownloadManager.ERROR_HTTP_DATA_ERROR: return "HTTP data error";
            case DownloadManager.ERROR_INSUFFICIENT_SPACE: return "Insufficient space";
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS: return "Too many redirects";
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE: return "Unhandled HTTP code";
            case DownloadManager.ERROR_UNKNOWN: return "Unknown error";
            default: return "HTTP error " + code;
        }
    }
}
