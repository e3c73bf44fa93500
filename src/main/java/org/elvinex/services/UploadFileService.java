/*
 * Runs a foreground Android service that uploads a batch of local files, one request per file,
 * through the net.gotev upload library, with concurrent requests capped by parallelUpload. A batch
 * arrives through AppState.uploads and goes first to uploadFiles, which sends one file check.
 * UploadRequestCallback then passes the files the server wants to startUploads, which resets the
 * shared static maps and calls process. process starts a request for each item, keyed by its tag.
 * UploadStatusListener turns progress, completion and error events into updates of those maps, the
 * upload table and the bound UploadFragment, then calls startRetryService so the next files start.
 * When nothing is left, the batch either grows with gallery files not yet uploaded or ends through
 * completeUploads and shutDown.
 */
package org.elvinex.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import app.auth.SessionManager;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.UploadDao;
import app.state.DownloadFlags;
import app.myfiles.UploadFragment;
import app.util.HelperClass;
import app.background.UploadFinishedListener;
import app.network.ApiService;
import app.network.RetrofitProvider;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.shared.AppState;
import app.shared.FileNameResolver;

import com.idrive.elvinex.R;

import app.reporting.UploadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.gotev.uploadservice.UploadService;
import net.gotev.uploadservice.data.UploadFile;
import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.data.UploadNotificationAction;
import net.gotev.uploadservice.data.UploadNotificationConfig;
import net.gotev.uploadservice.data.UploadNotificationStatusConfig;
import net.gotev.uploadservice.exceptions.UploadError;
import net.gotev.uploadservice.exceptions.UserCancelledUploadException;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.GlobalRequestObserver;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;
import net.gotev.uploadservice.protocols.binary.BinaryUploadRequest;

import org.elvinex.activities.UploadDownloadActivity;
import org.elvinex.appController.App;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.GalleryModel;
import org.elvinex.models.NotInFolderRequest;
import org.elvinex.models.RsInfo;
import org.elvinex.models.UploadFileResponse;
import org.elvinex.models.UploadsContent;
import org.elvinex.receivers.CloseServiceReceiver;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

public class UploadFileService extends Service {

    /**
     * Current batch in queue order. The positions here are the indices stored in uploadRequestMap
     * and uploadRequestModelMap, so removing or reordering items mid-batch would make those
     * indices point at the wrong items.
     */
    public static List<UploadsContent> uploadsList = new ArrayList<>();
    /**
     * Cached Retrofit service that getApiInterface reuses while the server base URL is unchanged.
     */
    public static ApiService apiService;
    /**
     * Cap on concurrent uploads. process checks it against both the library's task list and the
     * number of UPLOADING entries in uploadTagStatus.
     */
    public int parallelUpload = 4;
    /**
     * True from uploadFiles until the file check answers, or until stopWithError ends the batch.
     */
    public static boolean isUploading = false;
    /**
     * Batch size used by the finish test in process. It is set again whenever items are added, and
     * shutDown zeroes it.
     */
    public static int totalUploadSize = 0;
    /**
     * Count of file paths treated as done. addFileUploadedInList raises it once per distinct path,
     * and UploadRequestCallback presets it to the number of files the server did not ask for.
     */
    public static int totalInternetfile = 0;
    /**
     * Maps an upload tag to its index in uploadsList. The tag is also the library upload ID, so
     * observer callbacks find their item through it. An item with an entry here has already been
     * started.
     */
    public static HashMap<String, Integer> uploadRequestMap = null;
    /**
     * Maps an index in uploadsList to the model last written for that index.
     */
    public static HashMap<Integer, UploadsContent> uploadRequestModelMap = new HashMap<>();
    /**
     * File paths already uploaded, started or reported present. loadMediaItems skips these when
     * looking for new gallery files.
     */
    public static HashMap<String, Boolean> filesUploaded = null;
    /**
     * Maps an upload tag to its status string: UPLOADING while in flight, then Completed, Error,
     * Cancelled or Conflict. Counting the UPLOADING values drives both the parallel limit and
     * hasActiveUploads.
     */
    public static HashMap<String, String> uploadTagStatus = null;

    public boolean isBatterLow = false;
    public Notification notificationObj;
    public NotificationCompat.Builder builder;
    /**
     * Instance published in onStartCommand. UploadStatusListener callbacks reach the service only
     * through it.
     */
    public static UploadFileService maintain = null;
    public UploadsContent uploadModelFile;
    /**
     * Items that got HTTP 409, keyed by tag. Their count is added to totalInternetfile in the
     * finish test.
     */
    public static HashMap<String, UploadsContent> networkError = null;
    /**
     * Gallery files found by the latest loadMediaItems scan; rebuilt on every call.
     */
    public ArrayList<GalleryModel> galleryList = null;
    /**
     * Rows read back from the upload table by completeUploads. They are also used to refresh the
     * screen.
     */
    public ArrayList<UploadsContent> updatedContents = new ArrayList<UploadsContent>();
    /**
     * Number of re-queue passes completeUploads has made since the last successful file. It is
     * reset in onCompleted and startUploads.
     */
    public int count = 0;
    /**
     * Bound screen. Every use casts it to UploadFragment, so anything assigned here must be one.
     */
    public UploadView view;
    /**
     * Library observer created in onCreate and unregistered in shutDown.
     */
    public GlobalRequestObserver receiver = null;
    public final IBinder binder = new UploadBinder();
    /**
     * Set true after a shutdown or stop. process then only refreshes the view on an empty list
     * instead of completing again. startUploads clears it.
     */
    public boolean isServiceRunning = false;
    /**
     * Consecutive counted upload errors. onError raises it and a successful onCompleted resets it
     * to 0.
     */
    public int code = 0;
    /**
     * Error cap for startRetryService. Once code reaches 5, every upload stops and the next
     * attempt waits for the timer.
     */
    public int max = 5;
    /**
     * Retry delay in milliseconds. It is declared above timer because field initializers run in
     * text order, and timer would otherwise read 0.
     */
    public int networkConnectionResetTime = 30000;

    /**
     * Receives the machine name of the last item that failed with 403.
     */
    public String token = "";
    public boolean authInProgress = false;
    /**
     * One-shot 30 s countdown used as a retry delay. Its tick interval equals its length, so all
     * the work is in onFinish.
     */
    public CountDownTimer timer = new CountDownTimer(networkConnectionResetTime, networkConnectionResetTime) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Polls until the network returns: without it the timer restarts itself, and with it
            // the batch resumes.
            boolean net = HelperClass.isNetworkAvailable(UploadFileService.this);
            if (net) {
                // While content is changing, the retry is deferred into exceptionCounter. The end
                // of process consumes it.
                if (!isContentChanged)
                    process();
                else
                    exceptionCounter++;
            } else {
                timer.cancel();
                timer.start();
            }
        }
    };
    /**
     * Pending deferred retries. Each process call takes one and calls startRetryService for it.
     */
    public int exceptionCounter = 0;

    /**
     * When true, retries are deferred into exceptionCounter instead of calling process. process
     * clears it on every run.
     */
    public boolean isContentChanged = false;
    /**
     * Timeout retries for the file check made by UploadRequestCallback. It is reset to 0 in
     * onStartCommand and startUploads.
     */
    public int timeoutRetries = 0;
    /**
     * Receives the local broadcast registered in onCreate and removed in onDestroy.
     */
    public BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppState appState = AppState.INSTANCE;

            if (intent != null) {
                boolean isCancel = intent.getBooleanExtra("IS_CANCEL", false);
                boolean isRefresh = intent.getBooleanExtra("IS_REFRESH", false);
                // A cancel request is only logged; no upload is touched here.
                if (isCancel) {
                    Log.d("UploadFileService", "onReceive: cancel receiver call tag is " + intent.getStringExtra("TAG") + " req id is " + intent.getIntExtra("REQ_ID", 0));

                } else if (isRefresh) {
                    Log.d("UploadFileService", "onReceive: refresh");

                    // Takes the hand-off list once by nulling AppState.uploads. It appends the
                    // list to the running batch so existing indices stay valid, then calls process
                    // to start the new items.
                    if (appState.uploads != null) {
                        List<UploadsContent> contents = appState.uploads;
                        appState.uploads = null;
                        if (contents != null) {
                            uploadsList.addAll(contents);
                            totalUploadSize = uploadsList.size();
                            process();
                        } else {
                            Log.d("UploadFileService", "onReceive: array list is null");
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26 on. The builder below uses this channel id,
        // so the ongoing notification can show on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel("com.idrive.zipdriveupload", name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        builder = new NotificationCompat.Builder(UploadFileService.this, "com.idrive.zipdriveupload");
        Intent notificationIntent = new Intent(UploadFileService.this, UploadDownloadActivity.class);
        notificationIntent.putExtra("IS_UPLOAD_TAB", true);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(UploadFileService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The Cancel All action sends a broadcast to CloseServiceReceiver with STOP_UPLOAD; it
        // does not call this service directly.
        Intent intent2 = new Intent(UploadFileService.this, CloseServiceReceiver.class);
        intent2.putExtra("STOP_UPLOAD", true);
        PendingIntent pendingIntent3 = PendingIntent.getBroadcast(UploadFileService.this, 266, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setAutoCancel(true);
        builder.setVibrate(new long[]{100, 100, 100});
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(true);
        builder.setTicker("File Uploading...");
        builder.setSmallIcon(android.R.drawable.stat_sys_upload);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText("ElviNex Uploading...");
        builder.setContentIntent(pendingIntent);
        builder.addAction(R.drawable.ic_action_cancel, "Cancel All", pendingIntent3);

        notificationObj = builder.build();
        if (Build.VERSION.SDK_INT >= 24) {
            builder.setPriority(NotificationManager.IMPORTANCE_HIGH);
        }

        // Keeps the service in the foreground under notification id 1, using the ongoing
        // notification built above.
        UploadFileService.this.startForeground(1, notificationObj);


        // Routes every library upload event in the app to UploadStatusListener until shutDown
        // unregisters it.
        receiver = new GlobalRequestObserver(App.instance, new UploadStatusListener());
        // process completes the batch once this flag is false. onDestroy sets it back to false.
        CloseServiceReceiver.stopRequested = true;

        LocalBroadcastManager.getInstance(this).registerReceiver(cancelReceiver, new IntentFilter("com.idrive.zipdrivecancelReqUpload"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        Log.d("UploadFileService", ": Destroyed");
        // Matches the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cancelReceiver);
        CloseServiceReceiver.stopRequested = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Published before any upload starts, so UploadStatusListener callbacks can reach this
        // instance.
        maintain = UploadFileService.this;
        // Tells the fragment the service is up so it can attach itself.
        LocalBroadcastManager.getInstance(UploadFileService.this).sendBroadcast(new Intent(UploadFragment.REGISTER_CALLBACK_ACTION));

        if (intent != null) {
            AppState appState = AppState.INSTANCE;
            // AppState.uploads is a one-time hand-off. Nulling it keeps a later start or refresh
            // from queuing the same files again.
            if (appState.uploads != null) {
                List<UploadsContent> contents = appState.uploads;
                appState.uploads = null;
                if (contents != null && contents.size() > 0) {
                    // A fresh batch gets fresh timeout retries for its file check.
                    timeoutRetries = 0;
                    uploadFiles(contents);
                } else {
                    Log.d("UploadFileService", "Content are null");
                    shutDown();
                    LocalBroadcastManager.getInstance(UploadFileService.this).sendBroadcast(new Intent(UploadFragment.STOP_SERVICE_ACTION));
                    isServiceRunning = true;
                }
            } else {
                Log.d("UploadFileService", "Contents are null");
                shutDown();
                LocalBroadcastManager.getInstance(UploadFileService.this).sendBroadcast(new Intent(UploadFragment.STOP_SERVICE_ACTION));
                isServiceRunning = true;
            }
        }
        // START_STICKY restarts the service after process death with a null intent. That skips
        // everything above except publishing the instance and the register broadcast.
        return START_STICKY;
    }

    /**
     * Needs uploadTagStatus to exist; process creates it before calling here. Returns true while
     * any tag is still UPLOADING.
     */
    public final boolean hasActiveUploads() {
        List<String> keysAsArray = new ArrayList<String>(uploadTagStatus.values());
        int uploading = Collections.frequency(keysAsArray, DownloadFlags.UPLOADING);
        return uploading > 0;
    }

    /**
     * Central scheduler, re-entered after every finished, failed or retried upload. It starts
     * requests for unstarted items up to the parallel limit, and it decides when the batch is
     * over.
     */
    public final void process() {
        Log.d("Tasks", "Task: " + UploadService.getTaskList().size());

        // Without a network, everything in flight is stopped and the 30 s timer calls process
        // again later.
        boolean net = HelperClass.isNetworkAvailable(UploadFileService.this);
        if (!net) {
            Log.d("UploadFileService", "No internet connection.");
            UploadService.stopAllUploads();
            timer.cancel();
            timer.start();
            return;
        }

        // An empty list either goes to completeUploads, which does nothing for an empty list, or,
        // after a shutdown, only refreshes the view. Both cases fall through to the checks below.
        if (uploadsList.size() == 0) {
            if (!isServiceRunning) {
                completeUploads(false);
            } else {
                if (view != null) {
                    ((UploadFragment) view).refreshList(updatedContents);
                }
            }
        }

        UploadService.getTaskList();
        // The library already runs parallelUpload tasks or more, so new items wait for a later
        // call.
        if (UploadService.getTaskList().size() >= parallelUpload) {
            return;
        }

        // onCreate sets this flag true. Once it is false, the batch ends here.
        if (!CloseServiceReceiver.stopRequested) {
            completeUploads(false);
            return;
        }

        RsInfoRepository rsInfoRepo = new RsInfoRepository(UploadFileService.this);

        // The maps are created lazily, so a refresh broadcast before startUploads does not meet
        // null maps.
        if (uploadRequestMap == null) {
            uploadRequestMap = new HashMap<>();
        }

        if (uploadRequestModelMap == null) {
            uploadRequestModelMap = new HashMap<>();
        }

        if (uploadTagStatus == null) {
            uploadTagStatus = new HashMap<>();
        }

        if (networkError == null) {
            networkError = new HashMap<>();
        }

        // Finished when every item has a request, or when uploaded plus conflicted files reach the
        // total, and nothing is still UPLOADING. networkError is created above when startUploads
        // has not run yet.
        if (((uploadsList.size() == uploadRequestMap.size()) || (totalInternetfile >= totalUploadSize) || (networkError.size() + totalInternetfile >= totalUploadSize)) && !hasActiveUploads()) {
            //finish all uploading
            if (rsInfoRepo.isStorageReady()) {
                // Storage ready means the batch grows with gallery files not yet uploaded. This
                // branch does not return, so the loop below still runs.
                loadMediaItems();
            } else {
                completeUploads(false);
            }
        }

        boolean uploadStarted = false;
        boolean failed = false;

        // Walks the whole list on every call and skips items that already have a request entry.
        // Example: with 10 items and a limit of 4, the first call starts items 0 to 3 and breaks.
        // Each completion calls process again, which starts the next unstarted item.
        for (int i = 0; i < uploadsList.size(); i++) {
            UploadsContent uploadsContentModel = uploadsList.get(i);
            if (!uploadRequestMap.containsKey(uploadsContentModel.tag)) {
                File file = new File(uploadsContentModel.filePath);
                // A missing file gets no entry. It is never started, and every later call checks
                // it again.
                if(!file.exists()){
                    continue;
                }

                String url = AppInfo.getContentUrl(this, uploadsContentModel);
                Log.d("UploadUrl - ", url);
                // The entries are written before startUpload, so the observer can resolve the tag
                // from the first event. If the start fails they stay, which keeps this loop from
                // starting the item again.
                uploadsContentModel.status = DownloadFlags.UPLOADING;
                uploadsList.set(i, uploadsContentModel);
                uploadRequestModelMap.put(i, uploadsContentModel);
                uploadRequestMap.put(uploadsContentModel.tag, i);
                uploadTagStatus.put(uploadsContentModel.tag, DownloadFlags.UPLOADING);
                try {
                    BinaryUploadRequest retryRequest = new BinaryUploadRequest(UploadFileService.this, url);
                    retryRequest.setMethod("POST");

                    // Each request gets its own notification config, with a Cancel action for its
                    // upload ID.
                    retryRequest.setNotificationConfig((context, uploadId) -> createNotificationConfig(UploadFileService.this, uploadId, R.string.app_name));
                    // Uses the server info of the machine the item targets, falling back to the
                    // default.
                    RsInfo rsInfo = rsInfoRepo.getRsInfo(uploadsContentModel.machineName);
                    if(rsInfo == null){
                        rsInfo = rsInfoRepo.getDefaultRsInfo();
                    }

                    retryRequest.addHeader("Authorization", "bearer " + rsInfo.rs_token);
                    retryRequest.addHeader("td_token", AppInfo.getAuthToken(UploadFileService.this));
                    // One file per request: replace the request's file list
                    retryRequest.setFileToUpload(uploadsContentModel.filePath);
                    // The tag becomes the upload ID, the key UploadStatusListener uses to find the
                    // item.
                    retryRequest.setUploadID(uploadsContentModel.tag);
                    retryRequest.startUpload();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toasty.error(UploadFileService.this, "Upload Failed Invalid File.", Toast.LENGTH_LONG).show();
                    // Marking the item Error removes it from the UPLOADING count, so the loop can
                    // start another item in its place.
                    uploadTagStatus.put(uploadsContentModel.tag, "Error");
                    uploadModelFile = uploadsContentModel;
                    failed = true;
                }

                // Set even when the start failed, so a failing start does not trigger the
                // end-of-batch path below.
                uploadStarted = true;
                List<String> keysAsArray = new ArrayList<String>(uploadTagStatus.values());
                int uploading = Collections.frequency(keysAsArray, DownloadFlags.UPLOADING);
                // Counts by status rather than by library tasks, so requests started in this loop
                // count at once.
                if (uploading >= parallelUpload) {
                    break;
                }
            }
        }

        // Only the last failed item is flagged. The retry then re-enters process, which skips that
        // item because it already has a request entry.
        if (failed) {
            int index = uploadsList.indexOf(uploadModelFile);
            uploadModelFile.isError = true;
            uploadsList.set(index, uploadModelFile);
            startRetryService();
        }

        // Nothing new started and nothing in flight means the batch is exhausted.
        if (!uploadStarted) {
            if (!hasActiveUploads()) {
                if (rsInfoRepo.isStorageReady()) {
                    loadMediaItems();
                } else {
                    completeUploads(false);
                }
            }
        }

        // Clearing the flag lets deferred retries run. One pending retry is consumed per call.
        isContentChanged = false;
        if (exceptionCounter > 0) {
            exceptionCounter--;
            // retry service
            startRetryService();
        }
    }

    /**
     * Decides whether to continue right away. Below max consecutive errors it re-enters process,
     * or defers while content changes. At max it stops every upload and leaves the next attempt to
     * the timer. Example: after five errors in a row, code is 5, so this call waits 30 s instead
     * of re-entering process.
     */
    public final void startRetryService() {
        if (code < max) {
            if (!isContentChanged) {
                process();
            } else {
                exceptionCounter++;
            }
        } else {
            // Too many consecutive failures: cancel all uploads and wait for the timer
            UploadService.stopAllUploads();
            timer.cancel();
            timer.start();
        }
    }

    /**
     * Tears down the batch: it unregisters the observer, clears the list and counters, and stops
     * the service. The static maps stay as they are until startUploads replaces them.
     */
    public void shutDown() {
        if (receiver != null) {
            receiver.unregister();
        }
        uploadsList.clear();
        totalInternetfile = 0;
        totalUploadSize = 0;

        stopSelf();
        stopService(new Intent(this, UploadFileService.class));
        onUnbind(new Intent(this, UploadFileService.class));
        // Marks the shutdown, so a later process call with an empty list does not complete again.
        isServiceRunning = true;
    }

    /**
     * Returned by onBind, so a bound client can reach this service instance.
     */
    public class UploadBinder extends Binder {
        public UploadFileService getService() {
            return UploadFileService.this;
        }
    }

    /**
     * Marker type for the bound screen. It has no methods, so callers cast it to UploadFragment.
     */
    public interface UploadView {
    }

    /**
     * First step of a batch: sends all file names to the server in one request and lets
     * UploadRequestCallback decide which files still need uploading. Only the first item picks the
     * machine token and the URL, so the whole list is checked against that one destination.
     */
    public void uploadFiles(List<UploadsContent> contents) {
        if (contents != null && contents.size() > 0) {
            isUploading = true;
            if (view != null) {
                ((UploadFragment) view).updateUploadState(true, false, "");
            }

            try {
                RsInfoRepository rsInfoRepo = new RsInfoRepository(UploadFileService.this);
                RsInfo rsInfo = rsInfoRepo.getRsInfo(contents.get(0).machineName);
                if(rsInfo == null) {
                    rsInfo = rsInfoRepo.getDefaultRsInfo();
                }

                ArrayList<String> fileList = new ArrayList<>();
                for (int i = 0; i < contents.size(); i++) {
                    fileList.add(contents.get(i).fileName);
                }
                NotInFolderRequest notInFolder = new NotInFolderRequest();
                notInFolder.setFileNames(fileList);
                notInFolder.setUseName("1");
                String url = AppInfo.getUploadUrl(UploadFileService.this, contents.get(0));
                Observable<UploadFileResponse> singleResp = getApiInterface().uploadFile(url, "" + rsInfo.rs_token, AppInfo.getAuthToken(UploadFileService.this), notInFolder);
                UploadRequestCallback callback = new UploadRequestCallback(UploadFileService.this, contents, url, notInFolder);
                // Without a network only a toast is shown. The request is still sent, and its
                // error goes to the callback.
                if (!HelperClass.isNetworkAvailable(UploadFileService.this)) {
                    Toasty.info(UploadFileService.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
                // Network work runs on the IO scheduler and the callback runs on the main thread,
                // where it may touch the fragment.
                singleResp.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
            } catch (Exception e) {
                // Setup errors are only printed, and no request is left pending.
                e.printStackTrace();
            }
        } else {
            // An empty list stops the service.
            shutDown();
        }
    }

    /**
     * Returns the shared Retrofit service for the stored server info, falling back to a blank
     * RsInfo when nothing parses. It reuses the cached service only while the client's base URL
     * equals rs_url, ignoring case. Otherwise it clears the shared client and builds a new one on
     * rs_url plus v1/ with the current tokens.
     */
    public ApiService getApiInterface() {
        SharedPreferences prefs = getSharedPreferences("my_app", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString("RSINFO", "");
        RsInfo rsInfo = gson.fromJson(json, RsInfo.class);
        if (rsInfo == null) {
            rsInfo = new RsInfo();
        }

        Retrofit retrofit;
        if (apiService != null && (retrofit = RetrofitProvider.authClient) != null) {
            if (!retrofit.baseUrl().toString().equalsIgnoreCase(rsInfo.rs_url)) {
                RetrofitProvider.authClient = null;
                apiService = RetrofitProvider.createAuthClient(rsInfo.rs_url + "v1/", rsInfo.rs_token, AppInfo.getAuthToken(UploadFileService.this)).create(ApiService.class);
                Log.d("UploadFileService", "getApiInterface: base domain has changed");
            }
        } else {
            apiService = RetrofitProvider.createAuthClient(rsInfo.rs_url + "v1/", rsInfo.rs_token, AppInfo.getAuthToken(UploadFileService.this)).create(ApiService.class);
        }
        return apiService;
    }



    /**
     * Ends the batch, or re-queues it up to three times first. Rows still in the upload table mean
     * unfinished files. With fileType false and count at most 2, it resets those rows' flags to
     * PENDING, bumps count and calls process instead of finishing. Example: counts 0, 1 and 2 each
     * allow a new pass; at 3 it stops all uploads and shuts down.
     */
    public void completeUploads(boolean fileType) {
        // shutDown clears uploadsList, so a second call after a shutdown does nothing.
        if (uploadsList.size() != 0 && uploadTagStatus != null && uploadRequestMap != null && uploadRequestModelMap != null) {
            updatedContents.clear();
            // Reads back the rows still stored; onCompleted deletes each row when its file
            // succeeds.
            updatedContents.addAll(((UploadDao) AppDatabase.getInstance(UploadFileService.this).uploadSource.uploadDataSource()).getAll());
            if(updatedContents.size() > 0){
                if (!fileType) {
                    if (count <= 2) {
                        for (int i = 0; i < updatedContents.size(); i++) {
                            // Only the in-memory copies in updatedContents change; nothing is
                            // written back to the table.
                            updatedContents.get(i).isError = false;
                            updatedContents.get(i).isUploadComplete = false;
                            updatedContents.get(i).isCancelled = false;
                            updatedContents.get(i).status = DownloadFlags.PENDING;
                        }
                        count++;
                        process();
                        return;
                    } else {
                        try {
                            // Library errors while stopping are printed and ignored, so shutdown
                            // still proceeds.
                            UploadService.stopAllUploads();
                        }catch (Exception ex){
                            System.out.println(ex.getLocalizedMessage());
                        }
                    }
                } else {
                    try {
                        UploadService.stopAllUploads();
                    }catch (Exception ex){
                        System.out.println(ex.getLocalizedMessage());
                    }
                }
            }
            // shutDown clears uploadsList, so the screen is refreshed from updatedContents
            // afterwards.
            shutDown();
            if (view != null) {
                ((UploadFragment) view).refreshList(updatedContents);
            }
            LocalBroadcastManager.getInstance(UploadFileService.this).sendBroadcast(new Intent(UploadFragment.STOP_SERVICE_ACTION));
        }
    }

    /**
     * Returns every item whose status is not Completed, including items still pending or in
     * flight. Every status must be non-null.
     */
    public static ArrayList<UploadsContent> getFailedFiles() {
        ArrayList<UploadsContent> list = new ArrayList<>();
        for (int i = 0; i < uploadsList.size(); i++) {
            if (!uploadsList.get(i).status.equalsIgnoreCase("Completed")) {
                list.add(uploadsList.get(i));
            }
        }
        return list;
    }

    /**
     * Finishes when no active rows remain. Otherwise, if the library has no task running, it waits
     * on the timer for process to resume.
     */
    public void checkUploadStatus() {
        if (((UploadDao) AppDatabase.getInstance(UploadFileService.this).uploadSource.uploadDataSource()).countActive() <= 0) {
            completeUploads(false);
        } else {
            if (timer != null) {
                UploadService.getTaskList();
                if (UploadService.getTaskList().size() < 1) {
                    timer.cancel();
                    timer.start();
                }
            }
        }

    }

    /**
     * Library observer for every upload in the app. It finds the batch item by upload ID, which is
     * the tag, through uploadRequestMap, and reaches the service through maintain. An ID missing
     * from the map makes the int unboxing throw, and the catch blocks swallow it.
     */
    public class UploadStatusListener implements RequestObserverDelegate {
        @Override
        public void onProgress(Context context, UploadInfo result) {
            // maintain is used rather than the outer instance, so events go to the service
            // published by the latest onStartCommand.
            UploadFileService service = maintain;
            try {
                Log.i("UploadFileService", "Speed " + result.getUploadRate().getValue() + " " + result.getUploadRate().getUnit());
                int uploadedIndex = uploadRequestMap.get(result.getUploadId());
                UploadsContent model = uploadRequestModelMap.get(uploadedIndex);
                model.status = DownloadFlags.UPLOADING;
                model.totalSize = result.getTotalBytes();
                model.progress = result.getProgressPercent();
                uploadRequestModelMap.put(uploadedIndex, model);
                uploadsList.set(uploadedIndex, model);
                // A file counts toward totalInternetfile from its first progress event, once per
                // path.
                addFileUploadedInList(model.filePath);
                if (service.view != null) {
                    ((UploadFragment) service.view).updateUploadItem(uploadedIndex, model, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleted(Context context, UploadInfo result) {
            UploadFileService service = maintain;
            // Only a completion whose first file carries the successful_upload property set to
            // true is processed; other completions leave the item unchanged.
            if (result.getFiles().size() > 0) {
                UploadFile uploadedFile = result.getFiles().get(0);
                if (uploadedFile.getProperties().get("successful_upload") != null && uploadedFile.getProperties().get("successful_upload").equalsIgnoreCase("true")) {
                    // A success resets both the consecutive-error counter and the re-queue
                    // counter.
                    service.code = 0;
                    service.count = 0;
                    Log.d("UploadFileService", "Completed: " + result.getUploadId());
                    Log.d("UploadFileService", "Files : " + uploadRequestMap.size());
                    try {
                        int index = uploadRequestMap.get(result.getUploadId());
                        UploadsContent model = uploadRequestModelMap.get(index);
                        // The UPLOADING check makes a repeated completion event a no-op for status
                        // and scheduling, so one finished file triggers at most one scheduling
                        // pass.
                        if (uploadTagStatus.containsKey(model.tag) && uploadTagStatus.get(model.tag).equalsIgnoreCase(DownloadFlags.UPLOADING)) {
                            model.progress = 100;
                            model.percentage = 100;
                            model.status = "Completed";
                            model.isError = false;
                            model.isCancelled = false;
                            model.isUploadComplete = true;
                            uploadTagStatus.put(model.tag, "Completed");
                            service.startRetryService();
                        }
                        uploadRequestModelMap.put(index, model);
                        if (uploadsList.size() > index) {
                            uploadsList.set(index, model);
                        }
                        addFileUploadedInList(model.filePath);
                        ((UploadDao) AppDatabase.getInstance(service).uploadSource.uploadDataSource()).deleteByTag(model.tag);
                        if (service.view == null)
                            return;
                        ((UploadFragment) service.view).updateUploadItem(index, model, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onCompletedWhileNotObserving() {

        }

        @Override
        public void onSuccess(Context context, UploadInfo result, ServerResponse response) {

        }

        @Override
        public void onError(Context context, UploadInfo result, Throwable exception) {
            UploadFileService service = maintain;
            Log.i("UploadFileService", "Error " + exception.getMessage());
            boolean net = HelperClass.isNetworkAvailable(service);
            // A lost network stops everything and lets the timer retry, without counting an error.
            if (!net) {
                UploadService.stopAllUploads();
                service.timer.cancel();
                service.timer.start();
                return;
            }
            try {
                // Events arriving before any batch has created the maps are ignored.
                if (uploadRequestMap == null) {
                    return;
                }
                int uploadedIndex = uploadRequestMap.get(result.getUploadId());
                UploadsContent model = uploadRequestModelMap.get(uploadedIndex);

                // Items that are no longer UPLOADING were already settled, so each item is counted
                // at most once.
                if (!uploadTagStatus.containsKey(model.tag) || !uploadTagStatus.get(model.tag).equalsIgnoreCase(DownloadFlags.UPLOADING)) {
                    return;
                }

                // Every counted error, cancellations included, moves code toward max.
                service.code++;
                if (exception instanceof UserCancelledUploadException) {
                    model.isCancelled = true;
                    model.isUploadComplete = false;
                    model.isError = false;
                    model.percentage = 0;
                    model.progress = 0;
                    model.status = "Cancelled";
                    uploadTagStatus.put(model.tag, "Cancelled");
                    service.startRetryService();
                } else if (exception instanceof UploadError && ((UploadError) exception).getServerResponse() != null && ((UploadError) exception).getServerResponse().getCode() == 409) {
                    if (networkError == null) {
                        networkError = new HashMap<>();
                    }
                    model.progress = 0;
                    model.percentage = 0;
                    model.isCancelled = false;
                    model.isUploadComplete = false;
                    model.isError = true;
                    model.status = "Conflict";
                    networkError.put(model.tag, model);
                    uploadTagStatus.put(model.tag, "Conflict");
                    // The row keeps the state, so the queue screen offers Overwrite/Retry All for it.
                    ((UploadDao) AppDatabase.getInstance(service).uploadSource.uploadDataSource()).insert(model);
                    service.startRetryService();
                } else if (exception instanceof UploadError && ((UploadError) exception).getServerResponse() != null && ((UploadError) exception).getServerResponse().getCode() == 420) {
                    uploadsList.clear();
                    if (service.view != null) {
                        AppInfo.clearSession(((UploadFragment) service.view).getActivityContext());
                    }
                    service.shutDown();
                    LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent(UploadFragment.STOP_SERVICE_ACTION));
                } else if (exception instanceof UploadError && ((UploadError) exception).getServerResponse() != null && ((UploadError) exception).getServerResponse().getCode() == 403) {
                    model.progress = 0;
                    model.percentage = 0;
                    model.isCancelled = false;
                    model.isUploadComplete = false;
                    model.isError = true;
                    model.status = "Error";
                    uploadTagStatus.put(model.tag, "Error");
                    ((UploadDao) AppDatabase.getInstance(service).uploadSource.uploadDataSource()).insert(model);
                    String machineName = service.token = model.machineName;
                    new SessionManager(service, machineName, new UploadFinishedListener(service));
                } else {
                    model.progress = 0;
                    model.percentage = 0;
                    model.isCancelled = false;
                    model.isUploadComplete = false;
                    model.isError = true;
                    model.status = "Error";
                    uploadTagStatus.put(model.tag, "Error");
                    ((UploadDao) AppDatabase.getInstance(service).uploadSource.uploadDataSource()).insert(model);
                    service.startRetryService();
                }

                // Writes the updated model back at its index. The size check covers the list
                // cleared by the 420 branch.
                uploadRequestModelMap.put(uploadedIndex, model);
                if (uploadsList.size() > uploadedIndex) {
                    uploadsList.set(uploadedIndex, model);
                }
                if (service.view == null)
                    return;

                ((UploadFragment) service.view).updateUploadItem(uploadedIndex, model, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts each path once; the same map is the skip set for loadMediaItems. Example: ten
     * progress events for one path raise totalInternetfile by one.
     */
    public static void addFileUploadedInList(String filePath) {
        if (filesUploaded == null) {
            filesUploaded = new HashMap<>();
        }
        if (!filesUploaded.containsKey(filePath)) {
            filesUploaded.put(filePath, true);
            totalInternetfile++;
        }
    }

    /**
     * Counts settled tags of every outcome. If uploadTagStatus is null, the thrown exception falls
     * back to totalInternetfile.
     */
    public static int getTotalCompleted() {
        int completed = 0;
        try {
            List<String> keysAsArray = new ArrayList<String>(uploadTagStatus.values());
            completed = Collections.frequency(keysAsArray, "Completed")
                    + Collections.frequency(keysAsArray, "Error") + Collections.frequency(keysAsArray, "Cancelled") + Collections.frequency(keysAsArray, "Conflict");
        } catch (Exception e) {
            completed = totalInternetfile;
        }
        return completed;

    }

    /**
     * Extends the batch with every gallery image and video whose path is not in filesUploaded,
     * sending them to the same contentPath as the first queued item. With none found, it completes
     * the batch. With files found but an empty list, there is no destination, and it does nothing.
     */
    public final void loadMediaItems() {
        // The destination path that new items inherit; null when the list is empty.
        String transferID = uploadsList.size() > 0 ? uploadsList.get(0).contentPath : null;
        String[] projection = null;
        Cursor cursor;
        galleryList = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_ADDED,

        };

        cursor = getContentResolver().query(uri, projection, null, null, null);

        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int column_index_folder_name = cursor.getColumnIndexOrThrow
                (MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int column_index_date = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
        int column_index_added = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
        while (cursor.moveToNext()) {

            String absolutePathOfImage = cursor.getString(column_index_data);
            String nameOfFolder = cursor.getString(column_index_folder_name);
            String dateTaken = cursor.getString(column_index_date);
            String dateAdded = cursor.getString(column_index_added);

            // Skipping known paths keeps files from this batch from being queued twice.
            if (filesUploaded == null || !filesUploaded.containsKey(absolutePathOfImage)) {
                galleryList.add(new GalleryModel(absolutePathOfImage, nameOfFolder, dateTaken, dateAdded));
            }
        }

        cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_ADDED,
        }, null, null, null);

        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        column_index_folder_name = cursor.getColumnIndexOrThrow
                (MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        column_index_date = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN);
        column_index_added = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);

        while (cursor.moveToNext()) {

            String absolutePathOfImage = cursor.getString(column_index_data);
            String nameOfFolder = cursor.getString(column_index_folder_name);
            String dateTaken = cursor.getString(column_index_date);
            String dateAdded = cursor.getString(column_index_added);

            if (filesUploaded == null || !filesUploaded.containsKey(absolutePathOfImage)) {
                galleryList.add(new GalleryModel(absolutePathOfImage, nameOfFolder, dateTaken, dateAdded));
            }

        }

        if (galleryList.size() > 0) {
            if (transferID != null) {
                List<UploadsContent> list = new ArrayList<>();
                for (GalleryModel model : galleryList) {
                    UploadsContent uploadModel = new UploadsContent();
                    uploadModel.filePath = model.filePath;
                    uploadModel.contentPath = transferID;
                    // The tag is the path plus the destination. Example: /x/a.jpg with destination
                    // T gives /x/a.jpgT, so the same file sent to another folder gets its own tag.
                    uploadModel.tag = model.filePath + transferID;
                    uploadModel.fileName = FileNameResolver.getFileName(Uri.parse(uploadModel.filePath), this);
                    uploadModel.url = AppInfo.getContentUrl(this, uploadModel);
                    String dateTaken = model.dateTaken;
                    // Uses the date taken when it is present, else the date added.
                    uploadModel.time = AppInfo.getTimeStamp(this, dateTaken != null && !dateTaken.equalsIgnoreCase("") ? model.dateTaken : model.dateAdded);
                    uploadModel.totalSize = new File(model.filePath).length();
                    SharedPreferences prefs = getSharedPreferences("my_app", Context.MODE_PRIVATE);
                    Gson gson = new Gson();
                    String json = prefs.getString("CONFIG_MODEL", "");

                    ConfigSettings configModel = gson.fromJson(json, ConfigSettings.class);
                    if (configModel == null) {
                        configModel = new ConfigSettings();
                    }
                    // Gallery items go to the machine named by ag_name in the stored config.
                    uploadModel.machineName = configModel.ag_name;
                    list.add(uploadModel);
                }
                // Appended after the existing items so earlier indices stay valid. totalUploadSize
                // grows with them, so the finish test waits for the new files.
                uploadsList.addAll(list);
                totalUploadSize = uploadsList.size();
                if (view != null) {
                    ((UploadFragment)view).adapter.items.addAll(list);
                    ((UploadFragment)view).adapter.notifyDataSetChanged();
                    ((UploadFragment)view).updateProgress(-1, null);
                }
                // Re-enters process, subject to the error cap, to start the new items.
                startRetryService();
            }
        } else {
            completeUploads(false);
        }
    }

    /**
     * Builds the library's per-upload notification. The in-progress state has a Cancel action for
     * this upload ID; the success, error and cancelled states have no actions, and each state has
     * its own color. Tapping any state fires a PendingIntent for an empty Intent.
     */
    public static UploadNotificationConfig createNotificationConfig(UploadFileService uploadFileService, String task, int nameRes) {
        PendingIntent pendingIntent = PendingIntent.getActivity(uploadFileService, 29, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        ArrayList<UploadNotificationAction> actions = new ArrayList<>(1);
        String cancelStr = uploadFileService.getString(R.string.cancel_upload);
        PendingIntent pendingIntent2 = UploadUtils.createCancelIntent(uploadFileService, task);
        UploadNotificationAction action = new UploadNotificationAction(R.drawable.ic_action_cancel, cancelStr, pendingIntent2);
        actions.add(action);

        ArrayList<UploadNotificationAction> actions2 = new ArrayList<>(1);
        String name = uploadFileService.getString(nameRes);
        UploadNotificationStatusConfig obj = new UploadNotificationStatusConfig(
                name,
                uploadFileService.getString(R.string.uploading),
                R.mipmap.ic_launcher,
                Color.BLUE,
                null,
                pendingIntent,
                actions,
                true,
                false);
        UploadNotificationStatusConfig success = new UploadNotificationStatusConfig(
                name,
                uploadFileService.getString(R.string.upload_success),
                R.mipmap.ic_launcher,
                Color.GREEN,
                null,
                pendingIntent,
                actions2,
                true,
                false);
        UploadNotificationStatusConfig error = new UploadNotificationStatusConfig(
                name,
                uploadFileService.getString(R.string.upload_error),
                R.mipmap.ic_launcher,
                Color.RED,
                null,
                pendingIntent,
                actions2,
                true,
                false);
        UploadNotificationStatusConfig cancelled = new UploadNotificationStatusConfig(
                name,
                uploadFileService.getString(R.string.upload_cancelled),
                R.mipmap.ic_launcher,
                Color.YELLOW,
                null,
                pendingIntent,
                actions2,
                true);

        return new UploadNotificationConfig("UploadService", true, obj, success, error, cancelled);
    }

    /**
     * Aborts the batch and shows the message on the bound screen. Setting isServiceRunning keeps a
     * later process call on an empty list from completing again.
     */
    public static void stopWithError(UploadFileService service, String message) {
        isUploading = false;
        service.shutDown();
        if (service.view != null) {
            ((UploadFragment) service.view).updateUploadState(false, true, message);
        }
        LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent(UploadFragment.STOP_SERVICE_ACTION));
        service.isServiceRunning = true;
    }

    /**
     * Starts a checked batch: replaces the list and clears every counter and static map, so
     * indices and tags from an earlier batch cannot match. Then it runs process.
     */
    public static void startUploads(UploadFileService service, List<UploadsContent> contents) {
        if (contents != null && contents.size() > 0) {
            if (service.view != null) {
                ((UploadFragment) service.view).showUploadMessage("Uploading...", false, true);
            }
            uploadsList.clear();
            uploadsList.addAll(contents);
            totalInternetfile = 0;
            service.timeoutRetries = 0;
            service.count = 0;
            service.isServiceRunning = false;
            totalUploadSize = uploadsList.size();
            // filesUploaded is not cleared here, so paths the server reported as present stay out
            // of gallery scans.
            networkError = new HashMap<>();
            uploadRequestMap = new HashMap<>();
            uploadRequestModelMap = new HashMap<>();
            uploadTagStatus = new HashMap<>();
            service.process();
        } else {
            service.shutDown();
        }
    }


}
