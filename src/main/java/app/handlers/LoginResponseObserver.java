/*
 * Turns the login API's reply into the next step of the login flow by branching on resp_code.
 * Codes 105 and 402 show a message and stop there. Otherwise any temporary token is saved first.
 * Then 426 opens two-factor login, 412 and 417 show an authentication error, 200 stores the
 * session and moves to the computer list, 403 and 405 show their own dialogs, and any other code
 * shows resp_msg. The loader is hidden on completion and on error.
 */
package app.handlers;

import android.content.Intent;
import android.widget.Toast;

import app.myfiles.ContentActionsFragment;
import app.shared.AppInfo;
import app.state.DownloadFlags;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.LoginActivity;
import org.elvinex.activities.TwoFaLoginActivity;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.LoginResponse;
import org.elvinex.models.UserInfo;

import es.dmoral.toasty.Toasty;

public class LoginResponseObserver extends BaseActivity.ApiCallback<LoginResponse> {
    private final LoginActivity activity;

    public LoginResponseObserver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(LoginResponse logResp) {
        if (logResp.resp_code == 105 || logResp.resp_code == 402) {
            AppInfo.showMessageDialog(activity, logResp.resp_msg);
        } else {
            // The token is saved under the lowercased, trimmed username. When the username matches
            // DownloadFlags.testAccountEmail ignoring case, the raw text and
            // DownloadFlags.accessToken are saved instead.
            if (logResp.resp_temp_token != null) {
                if (activity.userNameInput.getText().toString().equalsIgnoreCase(DownloadFlags.testAccountEmail)) {
                    activity.saveAuthToken(activity.userNameInput.getText().toString(), DownloadFlags.accessToken);
                } else {
                    activity.saveAuthToken(activity.userNameInput.getText().toString().toLowerCase().trim(), logResp.resp_temp_token);
                }
            }

            if (logResp.resp_code == 426) {
                Intent i = new Intent(activity, TwoFaLoginActivity.class);
                // The two-factor screen gets the username exactly as typed, untrimmed, together
                // with validation_token rather than the saved temporary token.
                i.putExtra("email", activity.userNameInput.getText().toString());
                i.putExtra("auth_token", logResp.validation_token);
                activity.startActivity(i);
            } else if (logResp.resp_code == 412) {
                String errMessage = "You are trying to access a cancelled account. ";
                // An is_sub_usr of 0 gets the IP address and a line about reactivating the
                // account; any other value gets a line saying to contact the admin.
                if (logResp.is_sub_usr == 0) {
                    // A timestamp with exactly one space, such as part1 part2, contributes only
                    // part1; a timestamp of any other shape leaves just the base sentence.
                    if (logResp.user_disabled_ts != null && logResp.user_disabled_ts.split(" ").length == 2) {
                        errMessage = errMessage + "The account was cancelled on " +
                                logResp.user_disabled_ts.split(" ")[0] +
                                " from the IP address " +
                                logResp.disable_ip_addr + ".";
                    }
                    errMessage += "Reactivate your account.";

                } else {
                    if (logResp.user_disabled_ts != null && logResp.user_disabled_ts.split(" ").length == 2) {
                        errMessage = errMessage + "The account was cancelled on " +
                                logResp.user_disabled_ts.split(" ")[0] + ". ";
                    }
                    errMessage += "Contact admin to reactivate your account.";
                }
                activity.hideLoader();
                LoginActivity.showErrorDialog(activity, "Authentication Failed", errMessage);

            } else if (logResp.resp_code == 417) {
                activity.hideLoader();
                LoginActivity.showErrorDialog(activity, "Authentication Failed", logResp.resp_msg);
            } else if (logResp.resp_code == 200) {
                if (logResp.resp_td_token != null) {
                    if (activity.userNameInput.getText().toString().equalsIgnoreCase(DownloadFlags.testAccountEmail)) {
                        activity.saveAuthToken(activity.userNameInput.getText().toString(), DownloadFlags.accessToken);
                    } else {
                        activity.saveAuthToken(activity.userNameInput.getText().toString().toLowerCase().trim(), logResp.resp_td_token);
                    }
                }
                // The steps run in this order: save the second token, set the logged-in flag,
                // store the user info with trial_account copied from the top level, store the
                // config settings, then leave the screen.
                activity.sessionManager.markLoggedIn();
                ConfigSettings configSettings = new ConfigSettings();
                configSettings.userName = logResp.userId;
                configSettings.usr_token = logResp.usr_token;
                configSettings.es_http_url = logResp.es_http_url;
                configSettings.ref_token = logResp.ref_token;
                // usr_info must be non-null, since trial_account is written onto it.
                UserInfo userInfo = logResp.usr_info;
                userInfo.trial_account = logResp.trial_account;
                activity.sessionManager.setUserInfo(userInfo);
                activity.sessionManager.setConfigSettings(configSettings);
                ContentActionsFragment.apiService = null;
                Intent intent = new Intent(activity, ComputerListActivity.class);
                intent.putParcelableArrayListExtra("key_data", logResp.ag_list);
                activity.startActivity(intent);
                // Finishing removes the login screen, so back navigation from the computer list
                // does not return to it.
                activity.finish();
            } else if (logResp.resp_code == 403) {
                LoginActivity.showMessageDialog(activity, "", "Your License has expired....");
            } else if (logResp.resp_code == 405) {
                LoginActivity.showTrustedDeviceDialog(activity, logResp.resp_msg);
            } else {
                LoginActivity.showMessageDialog(activity, "", logResp.resp_msg);
            }
        }
    }

    @Override
    public void onComplete() {
        activity.hideLoader();
    }

    @Override
    public void onError(Throwable error) {
        super.onError(error);
        activity.hideLoader();
        Toasty.error(activity, "Error: Please try again...", Toast.LENGTH_LONG).show();
    }
}
