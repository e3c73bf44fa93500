package org.elvinex.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.core.auth.Reauthenticator;
import app.core.base.BaseActivity;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.UploadDao;
import app.myfiles.UploadFragment;
import app.core.utils.AppInfo;

import com.idrive.elvinex.R;

import ext.common.upload.utils.UploadUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.elvinex.models.ConfigSettings;
import org.elvinex.models.NotInFolderRequest;
import org.elvinex.models.UploadFileResponse;
import org.elvinex.models.UploadsContent;

import s.i.b.m.d;
import s.k.a.a.a.c;

/**
 * Handles the reply to the not-in-folder check sent by uploadFiles. contents is the batch that was
 * checked.
 */
public class UploadRequestCallback extends BaseActivity.ApiCallback {
    public final UploadFileService service;
    public final String url;
    public final NotInFolderRequest request;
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
        if (e instanceof c) {
            int status = ((c) e).e;
            // 420 ends the session. The queue is cleared before shutDown, and the session is
            // cleared only when a view exists.
            if (status == 420) {
                UploadFileService.uploadsList.clear();
                service.shutDown();
                if (service.view != null) {
                    AppInfo.clearSession(((UploadFragment) service.view).getActivityContext());
                }
                r.t.a.a.a(service).c(new Intent(UploadFragment.STOP_SERVICE_ACTION));
            } else if (status == 403) {
                UploadAuthResultListener callback = new UploadAuthResultListener(this);
                new Reauthenticator(service, callback);
            }
        } else if (e instanceof SocketTimeoutException || e instanceof SSLHandshakeException) {
            // timeoutRetries starts at 0, so the first timeout stops at once. The retries on
            // values 1 and 2 only run if the counter has been set to 1 from outside this class.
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
                // Logs the failed request body for diagnosis before stopping.
                UploadUtils.logFailedRequest(service, url, new s.i.c.j().h(request, NotInFolderRequest.class));
                Exception bsonException = new Exception(e);
                d.a().c(bsonException);
                UploadFileService.stopWithError(service, service.getString(R.string.connection_timout_title));
            }
        } else {
            UploadFileService.stopWithError(service, e.getLocalizedMessage());
        }
    }

    @Override
    public void d(Object obj) {
        UploadFileResponse response = (UploadFileResponse) obj;
        UploadFileService.isUploading = false;
        if (response.httpStatusCode == 200) {
            Log.d("FileCheck", "Success");

            if (response.getContents() != null && response.getContents().size() > 0) {
                Log.d("FileCheck", "Size " + response.getContents().size());
                // Every name came back, so the whole batch is stored in one transaction and all of
                // it is uploaded.
                if (response.getContents().size() == contents.size()) {
                    if (UploadFileService.filesUploaded == null) {
                        UploadFileService.filesUploaded = new HashMap<>();
                    }
                    // Store all contents in one database transaction
                    UploadDao dao = (UploadDao) AppDatabase.getInstance(service).uploadSource.uploadDataSource();
                    dao.db.c();
                    try {
                        dao.insertionAdapter.e(contents);
                        dao.db.l();
                    } finally {
                        dao.db.g();
                    }
                    UploadFileService.startUploads(service, contents);
                } else {
                    // Otherwise all paths are first marked as uploaded, and the returned ones are
                    // unmarked below. totalInternetfile starts as the number the server left out,
                    // but startUploads then resets it to 0.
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
                                // File names are matched case-insensitively; each content item is
                                // inserted and queued at most once.
                                if (((String) response.getContents().get(i)).equalsIgnoreCase(((UploadsContent) contents.get(j)).fileName) && !filesUploaded.contains(contents.get(j))) {
                                    filesUploaded.add((UploadsContent) contents.get(j));
                                    UploadDao dao = (UploadDao) AppDatabase.getInstance(service).uploadSource.uploadDataSource();
                                    dao.db.c();
                                    try {
                                        dao.insertionAdapter.f((UploadsContent) contents.get(j));
                                        dao.db.l();
                                    } finally {
                                        dao.db.g();
                                    }
                                    UploadFileService.filesUploaded.remove(((UploadsContent) contents.get(j)).filePath);
                                }
                            }
                        }
                        UploadFileService.startUploads(service, filesUploaded);
                    }
                }
            } else {
                // The reply has no contents, so nothing is left to upload. Pending rows for the
                // configured machine are deleted, and the service stops.
                Log.d("FileCheck", "Error");
                if (service.view != null) {
                    ((UploadFragment) service.view).refreshList(new ArrayList<>());
                    UploadDao dao = (UploadDao) AppDatabase.getInstance(service).uploadSource.uploadDataSource();
                    SharedPreferences prefs = service.getSharedPreferences("my_app", 0);
                    ConfigSettings settings = new s.i.c.j().b(prefs.getString("CONFIG_MODEL", ""), ConfigSettings.class);
                    String agName = (settings == null ? new ConfigSettings() : settings).ag_name;
                    dao.deleteByMachine(agName);
                    ((UploadFragment) service.view).showUploadMessage("Upload completed.", false, true);
                }
                service.shutDown();
                r.t.a.a.a(service).c(new Intent(UploadFragment.STOP_SERVICE_ACTION));
                service.isServiceRunning = true;
            }
            if (service.view != null) {
                ((UploadFragment) service.view).updateUploadState(false, false, "");
            }
        } else if (service.view != null) {
            ((UploadFragment) service.view).updateUploadState(false, true, response.errorMsg);
        }

    }
}
