/*
 * Handles the session-token answer that ReauthDialog requests after its first failed access call.
 * A new usr_token is saved into the stored settings and the access call is repeated. A resp_code
 * of 401 opens the trust-device dialog instead.
 */
package app.auth;

import android.util.Log;

import app.handlers.BaseActivity;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;

import org.elvinex.models.ConfigSettings;
import org.elvinex.models.LoginResponse;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

public class SessionRefreshCallback extends BaseActivity.ApiCallback {
    public final ReauthDialog manager;
    public final RsInfoRepository agentStore;

    public SessionRefreshCallback(ReauthDialog manager, RsInfoRepository agentStore) {
        this.manager = manager;
        this.agentStore = agentStore;
    }

    @Override
    public void d(Object obj) {
        LoginResponse loginResponse = (LoginResponse) obj;
        if (loginResponse.resp_code == 401) {
            AppInfo.showTrustDeviceDialog(manager.context);
        } else {
            ConfigSettings old = agentStore.getConfigSettings();
            // latest is the same object as old, so only usr_token changes before the settings are
            // saved.
            ConfigSettings latest = old;
            latest.ref_token = old.ref_token;
            latest.es_http_url = old.es_http_url;
            latest.machineName = old.machineName;
            latest.usr_token = loginResponse.usr_token;
            agentStore.setConfigSettings(latest);
            Log.d(manager.logTag, "onNext: token refreshed " + loginResponse.toString());
            // retryPending is already true, so if this repeated call fails the error is reported
            // and the listener gets false.
            manager.refreshAccess();
        }

    }

    @Override
    public void c(Throwable th) {
        // No error path here repeats the access call or notifies the listener, so the flow ends
        // without a result. An HttpException with code 420 also opens the trust-device dialog.
        if ((th instanceof HttpException) && ((HttpException) th).code() == 420) {
            AppInfo.showTrustDeviceDialog(manager.context);
        }
        Log.d(manager.logTag, "onError: token not refresh");
    }

    @Override
    public void a() {
    }
}
