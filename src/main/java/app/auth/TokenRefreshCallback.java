/*
 * Reacts to a token-refresh result for a SessionManager. An HttpException with code 420 in c, or
 * resp_code 401 in d, opens the trust-device dialog. Any other response has its usr_token written
 * into the stored ConfigSettings before fetchAccess runs.
 */
package app.auth;

import android.util.Log;

import app.handlers.BaseActivity;
import app.shared.AppInfo;

import org.elvinex.models.ConfigSettings;
import org.elvinex.models.LoginResponse;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

public class TokenRefreshCallback extends BaseActivity.ApiCallback<LoginResponse> {
    public final SessionManager manager;

    public TokenRefreshCallback(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void c(Throwable e) {
        // Any other failure, including one that is not an HttpException, is only logged.
        if (e instanceof HttpException && ((HttpException) e).code() == 420) {
            AppInfo.showTrustDeviceDialog(manager.context);
        }
        Log.d(manager.logTag, "onError: token not refresh");

    }

    @Override
    public void d(LoginResponse response) {
        if (response.resp_code == 401) {
            AppInfo.showTrustDeviceDialog(manager.context);
        } else {
            Log.d(manager.logTag, "onNext: token refreshed " + response.toString());
            // Read, change and write back, so the other stored settings keep their values;
            // fetchAccess runs only after setConfigSettings has saved the new token.
            ConfigSettings settings = manager.tokenStore.getConfigSettings();
            settings.usr_token = response.usr_token;
            manager.tokenStore.setConfigSettings(settings);
            manager.fetchAccess();
        }
    }

    @Override
    public void a() {

    }
}
