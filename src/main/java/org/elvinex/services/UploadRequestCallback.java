/*
 * Handles the server's answer to the file check sent by uploadFiles. It keeps the service, the
 * file list, the URL and the request body for retries and error logging. A successful answer names
 * the files to upload; these are saved to the upload table and passed to
 * UploadFileService.startUploads, while the rest are marked as already uploaded. Errors either end
 * the batch, start re-authentication through UploadAuthResultListener, or resend the check after a
 * timeout.
 */
package org.elvinex.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.auth.RsConnectionManager;
import app.handlers.BaseActivity;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.UploadDao;
import app.myfiles.UploadFragment;
import app.shared.AppInfo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.idrive.elvinex.R;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import app.reporting.UploadUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.elvinex.models.ConfigSettings;
import org.elvinex.models.NotInFolderRequest;
import org.elvinex.models.UploadFileResponse;
import org.elvinex.models.UploadsContent;

public class UploadRequestCallback extends BaseActivity.ApiCallback {
    public final UploadFileService service;
    public final String url;
    public final NotInFolderRequest request;
    /**
     * Raw list of UploadsContent; each element is cast where it is used below.
     */
    public final List contents;

    public UploadRequestCallback(UploadFileService uploadFileService, List list, String url, NotInFolderRequest request) {
        super();
        this.service = uploadFileService;
        this.contents = list;
        this.url = url;
        this.request = request;
    }

    @Override
    public void a() {
        if (service.view != null) {
            ((UploadFragment) service.view).updateUploadState(false, false, "");
        }
    }

    @Override
    public void c(Throwable e) {
        super.c(e);
        if (e instanceof HttpException) {
            int status = ((HttpException) e).code();
            // A 420 drops the batch and asks the user to trust the device.
            if (status == 420) {
                UploadFileService.uploadsList.clear();
                service.shutDown();
                if (service.view != null) {
                    AppInfo.showTrustDeviceDialog(((UploadFragment) service.view).getHostActivity());
                }
                LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent(UploadFragment.STOP_SERVICE_ACTION));
            } else if (status == 403) {
                UploadAuthResultListener callback = new UploadAuthResultListener(this);
                new RsConnectionManager(service, callback);
            }
        } else if (e instanceof SocketTimeoutException || e instanceof SSLHandshakeException) {
            // Resends only while timeoutRetries is 1 or 2, bumping it each time. At 0, the value
            // onStartCommand and startUploads set, or at 3 and above, the request is logged and
            // reported and the batch stops.
            if (service.timeoutRetries == 1 || service.timeoutRetries == 2) {
                if (service.view != null) {
                    ((UploadFragment) service.view).showUploadMessage(service.getString(R.string.poor_net), false, false);
                }
                service.timeoutRetries++;
                service.uploadFiles(contents);
            } else {
                if (service.view != null) {
                    ((UploadFragment) service.view).showUploadMessage(service.getString(R.string.connection_timout_title), true, false);
                }
                // Keeps the failed URL and request body as JSON for later diagnosis.
                UploadUtils.logFailedRequest(service, url, new Gson().toJson(request, NotInFolderRequest.class));
                Exception bsonException = new Exception(e);
                FirebaseCrashlytics.getInstance().recordException(bsonException);
                UploadFileService.stopWithError(service, service.getString(R.string.connection_timout_title));
            }
        } else {
            UploadFileService.stopWithError(service, e.getLocalizedMessage());
        }
    }

    @Override
    public void d(Object obj) {
        UploadFileResponse response = (UploadFileResponse) obj;
        // Cleared before the status is checked, so it is false after any response.
        UploadFileService.isUploading = false;
        if (response.httpStatusCode == 200) {
            Log.d("FileCheck", "Success");

            if (response.getContents() != null && response.getContents().size() > 0) {
                Log.d("FileCheck", "Size " + response.getContents().size());
                // The same count means the server wants every file: all rows are stored in one
                // transaction and the whole list starts.
                if (response.getContents().size() == contents.size()) {
                    if (UploadFileService.filesUploaded == null) {
                        UploadFileService.filesUploaded = new HashMap<>();
                    }
                    // Store all contents in one database transaction
                    UploadDao dao = (UploadDao) AppDatabase.getInstance(service).database.getUploadsDao();
                    // endTransaction in finally rolls back if the insert throws, since only
                    // setTransactionSuccessful lets it commit.
                    dao.__db.beginTransaction();
                    try {
                        dao.__insertionAdapterOfUploadsContent.insert(contents);
                        dao.__db.setTransactionSuccessful();
                    } finally {
                        dao.__db.endTransaction();
                    }
                    UploadFileService.startUploads(service, contents);
                } else {
                    // Otherwise the response names the subset to upload. Example: 5 files sent and
                    // 2 names returned gives totalInternetfile 3; all 5 paths are marked uploaded,
                    // then the 2 matched ones are unmarked and queued.
                    UploadFileService.totalInternetfile = contents.size() - response.getContents().size();
                    for (int i = 0; i < contents.size(); i++) {
                        if (UploadFileService.filesUploaded == null) {
                            UploadFileService.filesUploaded = new HashMap<>();
                        }
                        UploadFileService.filesUploaded.put(((UploadsContent) contents.get(i)).filePath, true);
                    }
                    List<UploadsContent> filesUploaded = new ArrayList<>();

                    if (response.getContents() != null && response.getContents().size() > 0) {
                        for (int i = 0; i < response.getContents().size(); i++) {
                            for (int j = 0; j < contents.size(); j++) {
                                // Names match case-insensitively. The contains check keeps a name
                                // listed twice from queuing its file twice.
                                if (((String) response.getContents().get(i)).equalsIgnoreCase(((UploadsContent) contents.get(j)).fileName) && !filesUploaded.contains(contents.get(j))) {
                                    filesUploaded.add((UploadsContent) contents.get(j));
                                    UploadDao dao = (UploadDao) AppDatabase.getInstance(service).database.getUploadsDao();
                                    dao.__db.beginTransaction();
                                    try {
                                        dao.__insertionAdapterOfUploadsContent.insert((UploadsContent) contents.get(j));
                                        dao.__db.setTransactionSuccessful();
                                    } finally {
                                        dao.__db.endTransaction();
                                    }
                                    UploadFileService.filesUploaded.remove(((UploadsContent) contents.get(j)).filePath);
                                }
                            }
                        }
                        UploadFileService.startUploads(service, filesUploaded);
                    }
                }
            } else {
                // An empty answer means nothing needs uploading: the screen is emptied, and the
                // service stops.
                Log.d("FileCheck", "Error");
                if (service.view != null) {
                    ((UploadFragment) service.view).refreshList(new ArrayList<>());
                    UploadDao dao = (UploadDao) AppDatabase.getInstance(service).database.getUploadsDao();
                    SharedPreferences prefs = service.getSharedPreferences("my_app", 0);
                    ConfigSettings settings = new Gson().fromJson(prefs.getString("CONFIG_MODEL", ""), ConfigSettings.class);
                    String agName = (settings == null ? new ConfigSettings() : settings).ag_name;
                    // Rows for the configured machine are deleted only while a screen is bound.
                    dao.deleteByMachineName(agName);
                    ((UploadFragment) service.view).showUploadMessage("Upload completed.", false, true);
                }
                service.shutDown();
                LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent(UploadFragment.STOP_SERVICE_ACTION));
                service.isServiceRunning = true;
            }
            // Any 200 answer leaves the screen idle; other status codes show errorMsg as an error.
            if (service.view != null) {
                ((UploadFragment) service.view).updateUploadState(false, false, "");
            }
        } else if (service.view != null) {
            ((UploadFragment) service.view).updateUploadState(false, true, response.errorMsg);
        }

    }
}
