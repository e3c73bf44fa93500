/*
 * Handles the result of a token refresh for its owning RsConnectionManager. Status 105 or 402
 * shows the server's message, and 401 shows the trust-device dialog. Any other status saves the
 * returned user token into the stored settings and then calls refreshAccess on the owner.
 */
package app.auth;

import android.util.Log;

import app.handlers.BaseActivity;
import app.shared.AppInfo;

import org.elvinex.models.ConfigSettings;
import org.elvinex.models.LoginResponse;

public class TokenRefreshCallback2 extends BaseActivity.ApiCallback {

    public final RsConnectionManager owner;

    public TokenRefreshCallback2(RsConnectionManager owner) {
        this.owner = owner;
    }

    @Override
    public void onNext(Object response) {
        LoginResponse loginResponse = (LoginResponse) response;
        int statusCode = loginResponse.resp_code;
        if(statusCode == 105 || statusCode == 402) {
            AppInfo.showMessageDialog(owner.context, loginResponse.resp_msg);

        }else if(statusCode == 401){
            AppInfo.showTrustDeviceDialog(owner.context);
        }else {
            ConfigSettings configSettings = owner.agentStore.getConfigSettings();
            // Only usr_token changes here; the other settings are written back exactly as they
            // were read.
            configSettings.ref_token = configSettings.ref_token;
            configSettings.es_http_url = configSettings.es_http_url;
            configSettings.machineName = configSettings.machineName;
            configSettings.usr_token = loginResponse.usr_token;
            owner.agentStore.setConfigSettings(configSettings);
            Log.d(owner.logTag, "onNext: token refreshed " + loginResponse.toString());
            // Runs after setConfigSettings has committed, so the new token is already stored when
            // refreshAccess is called.
            owner.refreshAccess();
        }
    }

    @Override
    public void onError(Throwable error) {
        Log.d(owner.logTag, "onError: token not refresh");
    }

    @Override
    public void onComplete() {
    }
}
