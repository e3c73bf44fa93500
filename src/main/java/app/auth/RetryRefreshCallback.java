/*
 * Handles the session-token answer that ReauthDialog requests when the access call returns
 * resp_code 403. A new usr_token is saved and the access call is repeated. A 105 or 402 shows the
 * server message and a 401 shows the trust-device dialog, and neither reaches the listener.
 */
package app.auth;

import android.util.Log;

import app.handlers.BaseActivity;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;

import org.elvinex.models.ConfigSettings;
import org.elvinex.models.LoginResponse;

public class RetryRefreshCallback extends BaseActivity.ApiCallback {

    @Override
    public void d(Object obj) {
        LoginResponse model = (LoginResponse) obj;
        if (model.resp_code == 105 || model.resp_code == 402) {
            AppInfo.showMessageDialog(manager.context, model.resp_msg);

        } else if (model.resp_code == 401) {
            AppInfo.showTrustDeviceDialog(manager.context);
        } else {
            RsInfoRepository agentStore = manager.agentStore;
            ConfigSettings old = agentStore.getConfigSettings();
            // latest and old are one object, so only usr_token changes.
            ConfigSettings latest = old;
            latest.ref_token = old.ref_token;
            latest.es_http_url = old.es_http_url;
            latest.machineName = old.machineName;
            latest.usr_token = model.usr_token;
            agentStore.setConfigSettings(latest);
            Log.d(manager.logTag, "onNext: token refreshed " + model.toString());
            // The repeated call goes through refreshAccess again, so another 403 starts another
            // refresh through this class.
            manager.refreshAccess();
        }
    }

    @Override
    public void c(Throwable th) {
        Log.d(manager.logTag, "onError: token not refresh");
        // A failed refresh only closes the loader; the listener is not told.
        manager.dismissDialog();

    }

    @Override
    public void a() {
    }

    public final ReauthDialog manager;


    public RetryRefreshCallback(ReauthDialog manager) {
        this.manager = manager;
    }
}
