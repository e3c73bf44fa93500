/*
 * Reacts to a login-refresh result on behalf of a SessionManager. A Throwable given to c is only
 * logged. A LoginResponse given to d is routed by resp_code: 105 and 402 show resp_msg in a
 * dialog, and 401 opens the trust-device dialog.
 */
package app.auth;

import android.util.Log;

import app.handlers.BaseActivity;
import app.shared.AppInfo;

import org.elvinex.models.ConfigSettings;
import org.elvinex.models.LoginResponse;

public class LoginRefreshCallback extends BaseActivity.ApiCallback<LoginResponse> {
    public final SessionManager manager;

    public LoginRefreshCallback(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void c(Throwable e) {
        Log.d(manager.logTag, "onError: token not refresh");

    }

    @Override
    public void d(LoginResponse response) {
        switch (response.resp_code) {
            // Though listed first, default runs only for codes not matched below. For example, 200
            // writes the new usr_token into the stored ConfigSettings and then calls fetchAccess.
            default:
                Log.d(manager.logTag, "onNext: token refreshed " + response.toString());
                ConfigSettings settings = manager.tokenStore.getConfigSettings();
                settings.usr_token = response.usr_token;
                manager.tokenStore.setConfigSettings(settings);
                manager.fetchAccess();
                break;
            case 105:
            case 402:
                AppInfo.showMessageDialog(manager.context, response.resp_msg);
                break;
            case 401:
                AppInfo.showTrustDeviceDialog(manager.context);
                break;
        }
    }

    @Override
    public void a() {

    }
}
