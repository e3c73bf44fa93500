// Stand-in for the download-manager module's com.amir.downloadmanager.request.UploadRequest, a download request and
// controller despite its name: downloads `uri` into the public Downloads folder through Android's DownloadManager and
// addresses downloads by a string token (token -> DownloadManager id kept in SharedPreferences). A worker thread
// watches each started download and calls progressListener once when it ends.
package com.amir.downloadmanager.request;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.amir.downloadmanager.listener.ProgressListener;
import com.amir.downloadmanager.models.DownloadError;
import com.amir.downloadmanager.models.FileItem;
import com.amir.downloadmanager.status.DownloadStatus;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadRequest {
    private static final String PREFS = "com.amir.downloadmanager";
    private static final long NO_ID = Long.MIN_VALUE;
    private static final long CANCELED_ID = -1;
    private static final long POLL_MILLIS = 500;
    private static final ExecutorService WATCHERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "DownloadWatcher");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private DownloadManager.Request request;
    private String fileName;

    public String uri;
    public String token;
    /** Notification title and the file's name in the Downloads folder. */
    public String title;
    /** Shown as the notification's description, e.g. a readable size. */
    public String fileSize;
    /** MIME type of the file, or null. */
    public String contentType;
    /** Kept for callers; DownloadManager always uses GET. */
    public String method = "GET";
    /** Kept for callers; DownloadManager posts its own notification. */
    public String notificationChannel;
    /** Replace a file of the same name instead of letting DownloadManager pick a new name. */
    public boolean force;
    /** Start a failed download again, up to maxRetries times, before reporting the failure. */
    public boolean retryOnFailure;
    public int maxRetries;
    /** Keep the notification after the download completes. */
    public boolean notify = true;
    /** Allowed over metered and roaming networks too. */
    public boolean background = true;
    /** When false, start() does nothing. */
    public boolean enabled = true;
    public ProgressListener progressListener;

    public UploadRequest(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setUri(String uri) {
        this.uri = uri;
        this.request = null;
    }

    /** Builds the DownloadManager request from the fields; start() does it when it was not done. */
    public void prepare() {
        if (uri == null) {
            throw new IllegalStateException("No uri to download");
        }
        Uri source = Uri.parse(uri);
        fileName = title != null ? title : source.getLastPathSegment() != null ? source.getLastPathSegment() : "download";
        DownloadManager.Request built = new DownloadManager.Request(source);
        built.setTitle(fileName);
        if (fileSize != null) {
            built.setDescription(fileSize);
        }
        if (contentType != null) {
            built.setMimeType(contentType);
        }
        built.setNotificationVisibility(notify ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_VISIBLE);
        built.setAllowedOverMetered(background);
        built.setAllowedOverRoaming(background);
        built.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request = built;
    }

    public void start() {
        if (!enabled) {
            return;
        }
        if (request == null) {
            prepare();
        }
        if (force) {
            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName).delete();
        }
        DownloadManager manager = manager(context);
        long id = manager.enqueue(request);
        save(context, token, id);
        watch(manager, id, 0);
    }

    /** Removes this request's previous download, if any, and starts it again. */
    public void retry() {
        if (token != null) {
            cancel(token);
        }
        start();
    }

    /** Removes the download (and its file) from DownloadManager; its status becomes CANCELED. */
    public void cancel(String token) {
        long id = idOf(context, token);
        if (id != NO_ID && id != CANCELED_ID) {
            manager(context).remove(id);
        }
        if (id != NO_ID) {
            save(context, token, CANCELED_ID);
        }
    }

    public DownloadStatus getStatus(String token) {
        long id = idOf(context, token);
        if (id == NO_ID) {
            return DownloadStatus.NONE;
        } else if (id == CANCELED_ID) {
            return DownloadStatus.CANCELED;
        }
        try (Cursor cursor = manager(context).query(new DownloadManager.Query().setFilterById(id))) {
            if (cursor == null || !cursor.moveToFirst()) {
                return DownloadStatus.CANCELED;
            }
            return DownloadStatus.fromCode(integer(cursor, DownloadManager.COLUMN_STATUS));
        }
    }

    /** Path of the downloaded file, or null. */
    public String getFilePath(String token) {
        FileItem item = getDetails(context, token);
        return item == null ? null : item.getLocalFilePath();
    }

    /** The download's details as DownloadManager reports them, or null when there is none. */
    public static FileItem getDetails(Activity activity, String token) {
        return getDetails((Context) activity, token);
    }

    private static FileItem getDetails(Context context, String token) {
        long id = idOf(context, token);
        if (id == NO_ID || id == CANCELED_ID) {
            return null;
        }
        try (Cursor cursor = manager(context).query(new DownloadManager.Query().setFilterById(id))) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            FileItem item = new FileItem();
            item.setToken(token);
            item.setDownloadId(id);
            item.setTitle(string(cursor, DownloadManager.COLUMN_TITLE));
            item.setDescription(string(cursor, DownloadManager.COLUMN_DESCRIPTION));
            item.setUri(string(cursor, DownloadManager.COLUMN_URI));
            item.setMediaType(string(cursor, DownloadManager.COLUMN_MEDIA_TYPE));
            String localUri = string(cursor, DownloadManager.COLUMN_LOCAL_URI);
            item.setLocalUri(localUri);
            item.setLocalFilePath(localUri == null ? null : Uri.parse(localUri).getPath());
            int status = integer(cursor, DownloadManager.COLUMN_STATUS);
            item.setStatus(status);
            item.setDownloadStatus(DownloadStatus.fromCode(status));
            item.setReason(integer(cursor, DownloadManager.COLUMN_REASON));
            long total = number(cursor, DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            long done = number(cursor, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            item.setTotalBytes((int) total);
            item.setDownloadedBytes((int) done);
            item.setPercent(total > 0 ? (int) (done * 100 / total) : 0);
            item.setLastTimeModified(number(cursor, DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));
            return item;
        }
    }

    /**
     * Polls the download until it ends and reports it once. A download whose token was started again meanwhile is
     * dropped silently; one that was removed is reported as CANCELED when the device is offline (the network's loss
     * stopped it), and dropped silently otherwise (the app cancelled or cleared it).
     */
    private void watch(DownloadManager manager, long id, int attempt) {
        WATCHERS.execute(() -> {
            long total = -1;
            long done = 0;
            while (true) {
                try {
                    Thread.sleep(POLL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
                long current = idOf(context, token);
                if (token != null && current != id && current != CANCELED_ID) {
                    return;
                }
                int status;
                int reason = DownloadError.CANCELED;
                try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
                    if (cursor == null || !cursor.moveToFirst()) {
                        status = -1;
                    } else {
                        status = integer(cursor, DownloadManager.COLUMN_STATUS);
                        reason = integer(cursor, DownloadManager.COLUMN_REASON);
                        total = number(cursor, DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                        done = number(cursor, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    }
                }
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    report(100, null, done, done);
                    return;
                }
                if (status == DownloadManager.STATUS_FAILED && retryOnFailure && attempt < maxRetries) {
                    manager.remove(id);
                    long next = manager.enqueue(request);
                    save(context, token, next);
                    watch(manager, next, attempt + 1);
                    return;
                }
                if (status == -1 && online()) {
                    return;
                }
                if (status == DownloadManager.STATUS_FAILED || status == -1) {
                    report(total > 0 ? (int) (done * 100 / total) : 0, new DownloadError(reason), total == done ? -1 : total, done);
                    return;
                }
            }
        });
    }

    private void report(int percent, DownloadError error, long total, long done) {
        ProgressListener listener = progressListener;
        if (listener != null) {
            listener.onUpdate(percent, error, (int) total, (int) done);
        }
    }

    /** A column's text, or null when the cursor has no such column. */
    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /** A column's int, or 0 when the cursor has no such column. */
    private static int integer(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    /** A column's long, or 0 when the cursor has no such column. */
    private static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    private boolean online() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    private static DownloadManager manager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static long idOf(Context context, String token) {
        return token == null ? NO_ID : prefs(context).getLong(token, NO_ID);
    }

    private static void save(Context context, String token, long id) {
        if (token != null) {
            prefs(context).edit().putLong(token, id).apply();
        }
    }
}
