/*
 * Decides what happens after re-authentication for a batch whose file check got HTTP 403. It holds
 * the UploadRequestCallback that started it, then either resends that same file list through
 * uploadFiles or stops the service and opens the computer list.
 */
package org.elvinex.services;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.auth.ReauthCallback;
import app.handlers.BaseActivity;
import app.myfiles.UploadFragment;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

public class UploadAuthResultListener implements  ReauthCallback {
    public final UploadRequestCallback callback;
    public UploadAuthResultListener(UploadRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean userChangedClicked, boolean isNetworkError, RsInfo rsInfo) {
        callback.service.isBatterLow = false;
        // Only a click with no network error resumes the batch. A network error or a declined
        // change both shut the service down.
        if (!isNetworkError && userChangedClicked) {
            callback.service.uploadFiles(callback.contents);
        } else {
            callback.service.shutDown();
            LocalBroadcastManager.getInstance(callback.service).sendBroadcast(new Intent(UploadFragment.STOP_SERVICE_ACTION));
            BaseActivity.launchActivity(callback.service, ComputerListActivity.class);
        }
        
    }
}
