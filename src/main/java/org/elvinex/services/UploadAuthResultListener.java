package org.elvinex.services;

import android.content.Intent;

import app.core.auth.ReauthCallback;
import app.core.base.BaseActivity;
import app.myfiles.UploadFragment;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

/**
 * Result of re-authenticating after a 403 on the file check. The check is retried only if the user
 * chose to and there was no network error; otherwise the service stops and the computer list
 * opens.
 */
public class UploadAuthResultListener implements  ReauthCallback {
    public final UploadRequestCallback callback;
    public UploadAuthResultListener(UploadRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReauthResult(boolean userChangedClicked, boolean isNetworkError, RsInfo rsInfo) {
        callback.service.isBatterLow = false;
        if (!isNetworkError && userChangedClicked) {
            callback.service.uploadFiles(callback.contents);
        } else {
            callback.service.shutDown();
            r.t.a.a.a(callback.service).c(new Intent(UploadFragment.STOP_SERVICE_ACTION));
            BaseActivity.launchActivity(callback.service, ComputerListActivity.class);
        }
        
    }
}
