/*
 * Runs file downloads as a foreground service, one file at a time, using rows kept in the app
 * database. onCreate posts the ongoing notification and registers a local receiver for cancel and
 * refresh requests. It then builds the fetch instance from a configuration and a cache of modules
 * shared per namespace, and loads the stored rows. startAllDownloads takes the first row that is
 * not complete, failed or cancelled, enqueues it into the Downloads folder of external storage and
 * records its tag in activeTag. The enqueue callbacks write the request id or an error flag back
 * to that row, and when no row needs work the service stops itself and broadcasts that it stopped.
 */
package org.elvinex.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c0.e0_2;

import com.idrive.elvinex.R;

import app.recentfiles.dao.AppDatabase;
import app.myfiles.DownloadFragment;
import app.myfiles.listeners.DownloadFetchListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.elvinex.activities.UploadDownloadActivity;
import org.elvinex.appController.App;
import org.elvinex.models.DownloadsContent;

import r.h.j.h;

import s.v.a.d;
import s.v.a.j;
import s.v.a.m_2;
import s.v.a.n;
import s.v.a.o;
import s.v.a.p;
import s.v.a.s.g;
import s.v.b.e;
import s.v.b.q_2;

/**
 * Clients reach this instance either through DownloadBinder or through the static helpers, which
 * take the service as an argument and forward to its instance methods or to the database.
 */
public class DownloadService extends Service {

    /**
     * Created once in onCreate; every enqueue, cancel and listener registration goes through it,
     * so it must not be used before onCreate has run.
     */
    public d fetch;
    /**
     * Stays null until the first call to startAllDownloads registers it; onDestroy passes it to
     * fetch.d.
     */
    public j fetchListener;
    /**
     * Copied into the fetch configuration only once, in onCreate, so changing it later has no
     * effect on the running instance; a negative value makes onCreate throw.
     */
    public int concurrentLimit = 1;
    public long lastUpdateTime = 0;
    public long lastUpdateBytes = 0;
    public final IBinder binder = new DownloadBinder();

    public NotificationManager notificationManager;
    public h notificationBuilder;
    public Notification notification;
    public Handler mainHandler = new Handler();
    /**
     * Replaced with a fresh copy of all database rows on every scan, so the database, not this
     * list, is the source of truth.
     */
    public List<DownloadsContent> downloads = new ArrayList<>();
    /**
     * When set, it is cast to DownloadFragment before use, so any other implementation would fail
     * with a ClassCastException.
     */
    public DownloadListener listener;
    /**
     * Tag of the last row handed to fetch. It is never cleared here, so a scan stops early as long
     * as that row stays incomplete and has no error or cancel flag in the database.
     */
    public String activeTag;

    public interface DownloadListener {
    }

    /**
     * Returns the outer service itself, so a bound client calls its methods directly in the same
     * process.
     */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }


    /** Handles cancel and refresh requests sent through local broadcasts */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                boolean isCancel = intent.getBooleanExtra("IS_CANCEL", false);
                boolean isRefresh = intent.getBooleanExtra("IS_REFRESH", false);

                // Cancel takes precedence: an intent that carries both flags only cancels. An
                // intent with neither flag is ignored.
                if (isCancel) {
                    String tag = intent.getStringExtra("TAG");
                    int reqId = intent.getIntExtra("REQ_ID",0);
                    Log.d("DownloadFilesService", "onReceive: cancel receiver call tag is "
                        + tag + " req id is " + reqId);
                    cancelDownload(DownloadService.this, tag, reqId);
                }
                else if(isRefresh){
                    Log.d("DownloadFilesService", "onReceive: refresh");
                    refreshDownloads(DownloadService.this);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Uses the local broadcast manager, so only intents sent inside this app with this exact
        // action reach the receiver. It is removed again in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver,
                new IntentFilter("com.idrive.zipdrivecancelReq"));

        // Notification channels exist only from Android O onward; older releases skip this block
        // and the builder's channel id is not used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            int importance = NotificationManager.IMPORTANCE_NONE;
            CharSequence name = this.getString(R.string.app_name);

            NotificationChannel mChannel = new NotificationChannel("com.idrive.elvinex", name, importance);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(mChannel);
        }

        notificationBuilder = new h(this, "com.idrive.elvinex");

        Intent notificationIntent = new Intent(this, UploadDownloadActivity.class);
        // Tapping the notification opens UploadDownloadActivity; FLAG_UPDATE_CURRENT replaces the
        // extras of an existing matching PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.g(16, true);
        notificationBuilder.C.vibrate = new long[]{100L, 100L, 100L};
        notificationBuilder.f = pendingIntent;
        notificationBuilder.g(2, true);
        notificationBuilder.C.tickerText = h.d("File Downloading...");
        notificationBuilder.h(0, 0, true);
        notificationBuilder.C.icon = android.R.drawable.stat_sys_download;
        notificationBuilder.f(getString(R.string.app_name));
        notificationBuilder.f = pendingIntent;

        notification = notificationBuilder.b();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationBuilder.j = 4;
        }

        // Both notify and startForeground use id 3, so they show one notification. Calling
        // startForeground in onCreate keeps the service in the foreground from its start.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager
                .notify(3, notification);

        startForeground(3, notification);

        // Fetch setup
        Context context = getApplicationContext();
        // The defaults, the storage resolver rooted at the context path, and an OkHttp-based
        // downloader built from the app's shared client are gathered here and passed into the
        // configuration below.
        e<?, ?> defaultDownloader = s.v.a.z.b.h;
        m_2 defaultNetworkType = m_2.GLOBAL_OFF;
        q_2 fetchLogger = s.v.a.z.b.j;
        s.v.b.j defaultFileServerDownloader = s.v.a.z.b.i;
        String filepath = s.i.a.e.j0.h.E(context);
        s.v.b.b storageResolver = new s.v.b.b(context, filepath);
        o defaultPrioritySort = s.v.a.z.b.f;
        e0_2 okHttpClient = App.createHttpClient();

        s.v.c.a downloadOkHttpDownloader = new s.v.c.a(okHttpClient);

        int concurrentLimit = this.concurrentLimit;
        // With concurrentLimit at 1, fetch runs at most one transfer at a time; this matches the
        // scan, which enqueues only one row per pass.
        if (concurrentLimit < 0) {
            throw new s.v.a.u.a("Concurrent limit cannot be less than 0");
        }

        // Logging is switched off for every logger. Only a logger of type s.v.b.h whose field b is
        // still "fetch2" has it renamed to the namespace string.
        boolean isCustomLogger = fetchLogger instanceof s.v.b.h;
        fetchLogger.setEnabled(false);
        if (isCustomLogger) {
            s.v.b.h logger = (s.v.b.h) fetchLogger;
            if ("fetch2".equals(logger.b)) {
                logger.b = "LibGlobalFetchLib";
            }
        }
        // The second argument, "LibGlobalFetchLib", is the same string the logger may take. The
        // positional values must keep this order, because the constructor takes them by position
        // only.
        s.v.a.e fetchConfiguration = new s.v.a.e(context,
                "LibGlobalFetchLib", concurrentLimit, 2000L, false, downloadOkHttpDownloader,
                defaultNetworkType, fetchLogger, true, true, defaultFileServerDownloader, false, true,
                storageResolver, null, null, null, defaultPrioritySort, null, 300000L, true, -1, true, null);

        d.a fetchCompanion = d.a_5;
        s.v.a.v.m_2 modulesBuilder = s.v.a.v.m_2.d;
        s.v.a.v.m_2.b modules;

        // The shared lock s.v.a.v.m_2.a_5 guards both the lookup and the insertion in the map
        // s.v.a.v.m_2.b. Two services created at once therefore cannot both build and store module
        // sets for the same key.
        synchronized (s.v.a.v.m_2.a_5) {
            s.v.a.v.m_2.a holder = s.v.a.v.m_2.b.get(fetchConfiguration.b);
            if (holder != null) {
                // Reuse the parts already created for this namespace
                modules = new s.v.a.v.m_2.b(fetchConfiguration, holder.a_5, holder.b, holder.c,
                        holder.d, holder.e, holder.f, holder.g);
            } else {
                s.v.b.o handlerWrapper = new s.v.b.o(fetchConfiguration.b, fetchConfiguration.q);
                s.v.a.v.p liveSettings = new s.v.a.v.p(fetchConfiguration.b);
                s.v.a.s.e<s.v.a.s.d> databaseManager = fetchConfiguration.p;

                if (databaseManager == null) {
                    // Create the default manager when the configuration has none
                    s.v.a.s.h.a[] downloadHandlerList = {new s.v.a.s.h.d(), new s.v.a.s.h.g(),
                            new s.v.a.s.h.f(), new s.v.a.s.h.c(), new s.v.a.s.h.b(), new s.v.a.s.h.e()};

                    databaseManager = new s.v.a.s.f(
                            fetchConfiguration.a_5,
                            fetchConfiguration.b,
                            fetchConfiguration.h_3,
                            downloadHandlerList,
                            liveSettings,
                            fetchConfiguration.m,
                            new s.v.b.b(fetchConfiguration.a_5, s.i.a.e.j0.h.E(fetchConfiguration.a_5))
                    );
                }
                // The database manager is wrapped once, and that wrapper feeds the download
                // provider. The provider in turn feeds the coordinator, and the coordinator and
                // provider feed the listener coordinator, so all of them share one view of stored
                // downloads.
                g databaseManagerWrapper = new g(databaseManager);
                s.v.a.y.a downloadProvider = new s.v.a.y.a(databaseManagerWrapper);
                s.v.a.t.b groupInfoProvider = new s.v.a.t.b(fetchConfiguration.b);
                s.v.a.y.b downloadCoordinator = new s.v.a.y.b(fetchConfiguration.b, downloadProvider);
                s.v.a.v.o listenerCoordinator = new s.v.a.v.o(fetchConfiguration.b,
                        downloadCoordinator, downloadProvider, s.v.a.v.m_2.c);

                modules = new s.v.a.v.m_2.b(
                        fetchConfiguration,
                        handlerWrapper,
                        databaseManagerWrapper,
                        downloadProvider,
                        downloadCoordinator,
                        s.v.a.v.m_2.c,
                        groupInfoProvider,
                        listenerCoordinator
                );
                // The new parts are stored under the configuration's key. A later onCreate in the
                // same process then takes the reuse branch above instead of building a second
                // database manager.
                Map<String, s.v.a.v.m_2.a> holders = s.v.a.v.m_2.b;
                holders.put(
                        fetchConfiguration.b,
                        new s.v.a.v.m_2.a(
                                handlerWrapper,
                                databaseManagerWrapper,
                                downloadProvider,
                                downloadCoordinator,
                                s.v.a.v.m_2.c,
                                groupInfoProvider,
                                listenerCoordinator,
                                modules.d
                        )
                );
            }
            // Under the handler's own lock a, its counter c grows by one unless flag b is set.
            // This happens whether the modules were just built or reused.
            s.v.b.o sharedHandler = modules.g;
            synchronized (sharedHandler.a) {
                if (!sharedHandler.b) {
                    sharedHandler.c++;
                }
            }
        }

        s.v.a.e moduleConfiguration = modules.f;

        // The instance is assembled from the module set. Its configuration comes from modules.f,
        // which is the configuration passed in when the set was built.
        this.fetch = new s.v.a.v.c(
                moduleConfiguration.b,
                moduleConfiguration,
                modules.g,
                modules.k,
                modules.e,
                moduleConfiguration.h_3,
                modules.l,
                modules.h_3
        );

        // Fills the in-memory list, but starts nothing; downloads begin only in onStartCommand or
        // on a refresh broadcast.
        loadIncompleteDownloads();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        // Any exception from shutting down fetch or removing the listener is printed and
        // swallowed, so onDestroy still returns normally.
        try {
            fetch.m();
            fetch.d(fetchListener);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Updates the stored file path of a download
     * @param service is the calling service
     * @param tag is the unique tag for each file
     * @param filePath is the path of the associated file
     */
    public static void updateDownloadPath(DownloadService service,
                                          String tag,
                                          String filePath) {
        // Rows are matched by tag alone; if no row has that tag, nothing here reports it.
        AppDatabase.getDatabase(service).database.downloadDao().updateDownloadPath(filePath, tag);
    }

    /**
     * Gets a specific download content
     * @param service is the calling service
     * @param tag is the unique tag for each file
     * @return DownloadsContent of the associated tag, or null
     */
    public static DownloadsContent getDownloadContent(DownloadService service,
                                                      String tag) {

        // A null result is only logged, so callers must check for null themselves.
        DownloadsContent downloadsContent = AppDatabase.getDatabase(service).database.downloadDao()
            .getDownloadFileContent(tag);
        if(downloadsContent == null){
            Log.d("DownloadFilesService", "getDownloadContent: null ");
        }
        return downloadsContent;
    }

    /**
     * Updates the request id of the download associated with the tag
     * @param service is the calling service
     * @param reqId is the request id
     * @param tag is the unique tag for each file
     */
    public static void updateRequestId(DownloadService service, int reqId,
                                String tag) {
        AppDatabase.getDatabase(service).database.downloadDao().updateRequestId(reqId, tag);
    }

    /**
     * Cancels the request with the given id; the tag is not used
     * @param service is the service that owns the request
     * @param tag is the unique tag for each file
     * @param reqId is the request id
     */
    public static void cancelDownload(DownloadService service,
                               String tag, int reqId) {
        // Static entry used by the broadcast receiver; it only forwards the id to the service.
        service.cancelRequest(reqId);
    }

    /**
     * Cancels the current download
     * @param reqId is the request of same file
     */
    public final void cancelRequest(int reqId) {
        // The id must be the one fetch returned, which enqueueDownload stores in the row. The
        // value 0 that the receiver falls back to when REQ_ID is absent is passed on unchanged.
        fetch.c(reqId);
    }

    /**
     * Starts the pending downloads again
     * @param service is the service that owns the downloads
     */
    public static void refreshDownloads(DownloadService service) {
        service.startAllDownloads();
    }

    @Override
    public IBinder onBind(Intent intent) { return binder; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start request, including a repeated startService call, triggers a full rescan.
        // START_NOT_STICKY tells the system not to recreate the service after it kills it.
        startAllDownloads();
        return Service.START_NOT_STICKY;
    }

    /**
     * Called from fetch's success callback. The tag placed in request.j ties the id field o of the
     * result back to the matching database row.
     */
    public void enqueueDownload(p request, p result) {
        Log.d("DownloadFilesService", "enqueueDownload:" + "Request was successfully enqueued for download. " + request.j);
        AppDatabase.getDatabase(this).database.downloadDao().setRequestId(result.o, request.j);
    }

    /**
     * Marking the row as failed before rescanning is what lets the scan move on. The reloaded row
     * now has isError set, so the next pass skips it even though activeTag still holds its tag.
     */
    public void onEnqueueError(p request, s.v.a.c error) {
        setDownloadError(true, request.j);
        Log.e("DownloadFilesService", "An error occurred enqueuing the request. ");
        Throwable throwable = error.f;
        if (throwable != null) {
            throwable.printStackTrace();
        }
        startAllDownloads();
    }

    /**
     * Reads every stored row, not only incomplete ones; startAllDownloads filters them itself.
     */
    public final void loadIncompleteDownloads() {
        downloads.clear();
        downloads.addAll(AppDatabase.getDatabase(this).database.downloadDao().getAllDownloads());
    }

    /**
     * Scans rows in database order and starts at most one download per call. Example: rows A
     * (complete), B (pending, file absent) and C (pending). A is skipped, B is enqueued and
     * becomes activeTag, and the loop breaks before C. A later scan reaches C only after B has
     * been marked complete, failed or cancelled.
     */
    public final void startAllDownloads() {

        loadIncompleteDownloads();

        boolean isDownloading = false;
        for (int index=0; index<downloads.size(); index++) {
            DownloadsContent model = downloads.get(index);

            if (!model.isDownloadComplete() && !model.isError && !model.isCancelled) {
                // The entry already handed to fetch is still running, so it is left alone.
                if (activeTag != null && activeTag.equals(model.tag)) {
                    isDownloading = true;
                    break;
                }
                // The target is always the Downloads folder under the external storage root,
                // whatever path the row stores.
                File external_files = Environment.getExternalStorageDirectory();
                File download_folder = new File(external_files, "Downloads");
                String file = download_folder + "/" + model.getFileName();

                // The row's file name is joined into the path unchecked, so this check resolves
                // both paths canonically. It requires the target to lie below the folder: a name
                // like "../x" resolves outside and is marked as an error, then skipped.
                if (!isInsideFolder(download_folder, new File(file))) {
                    Log.e("DownloadFilesService", "startAllDownload: invalid file name");
                    setDownloadError(true, model.tag);
                    continue;
                }

                // An existing file is never overwritten. The row is reported to the fragment as an
                // error and marked complete, so later scans skip it.
                if (!new File(file).exists()) {
                    isDownloading = true;
                    String downloadUrl = model.getUrl();
                    p download = new p(downloadUrl, file);
                    // Each request asks the server to close the connection. It also gets high
                    // priority and is allowed on any network type.
                    download.g.put("Connection", "close");
                    download.b(n.HIGH);
                    download.a(m_2.ALL);
                    download.j = model.getTag();
                    // The tag is stored on the request so callbacks can find its row, and it is
                    // recorded in activeTag before enqueueing so a scan that runs during the
                    // enqueue does not start the same row twice.
                    activeTag = model.getTag();
                    fetch.o(download, result -> enqueueDownload(download, result),
                            error -> onEnqueueError(download, error));
                    Log.d("DownloadFilesService", "startAllDownload: after getting size");
                    break;
                } else{
                    if(listener != null)
                        ((DownloadFragment) listener).markItemError("File already exists.", model);
                    setDownloadComplete(true, model.tag);
                }
            }
        }

        // The listener is created and registered once, on the first pass, and onDestroy removes
        // it.
        if (fetchListener == null) {
            fetchListener = new DownloadFetchListener(this);
            fetch.n(fetchListener);
        }

        // Reached when no row was enqueued and none was already active, including when the table
        // is empty. The service then stops and tells the fragment and any local receivers.
        if (!isDownloading) {
            stopSelf();
            stopService(new Intent(this, DownloadService.class));
            onUnbind(new Intent(this, DownloadService.class));
            if(listener != null){
                ((DownloadFragment)listener).shouldCloseService();
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent("com.idrive.zipdrivestopServiceIntentdownload"));
        }
    }

    public final void setDownloadComplete(boolean downloadComplete, String tag){
        AppDatabase.getDatabase(this).database.downloadDao().setDownloadComplete(downloadComplete, tag);
    }

    public final void setDownloadError(boolean error, String tag){
        AppDatabase.getDatabase(this).database.downloadDao().setError(error, tag);
    }

    /**
     * Returns false when either canonical path cannot be resolved. The check also returns false
     * for the folder itself, because the target must start with the base plus a separator.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
