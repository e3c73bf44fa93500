/*
 * Resumes a share request after re-authentication: a failed or dismissed re-auth sends the share
 * screen to ComputerListActivity, and a successful one reruns createShare with the original
 * closeOnSuccess flag.
 */
package org.elvinex.activities;

import app.handlers.BaseActivity;

import org.elvinex.models.RsInfo;

public class ReauthCallback implements app.auth.ReauthCallback {

    public final ShareCallback callback;

    public ReauthCallback(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success, boolean dismissOnly, RsInfo info) {
        if (dismissOnly || !success) {
            BaseActivity.navigateTo(callback.screen,
                    ComputerListActivity.class);
        } else {
            callback.screen.createShare(callback.closeOnSuccess);
        }
    }
}
