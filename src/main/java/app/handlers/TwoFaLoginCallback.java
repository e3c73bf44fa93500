package app.handlers;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.idrive.elvinex.R;

import app.config.TestUserConstant;
import app.myfiles.ContentActionsFragment;
import app.shared.AppInfo;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.TwoFaLoginActivity;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.LoginResponse;
import org.elvinex.models.UserInfo;

import es.dmoral.toasty.Toasty;

public class TwoFaLoginCallback extends BaseActivity.ApiCallback<LoginResponse> {
    public final TwoFaLoginActivity activity;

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

    @Override
    public void onSuccess(LoginResponse response) {
        if (response.resp_code != 105 && response.resp_code != 402) {
            if (response.resp_temp_token != null) {
                String key;
                String key2;
                // The test account always uses the fixed token
                if (activity.email.toLowerCase().trim().equalsIgnoreCase(TestUserConstant.testAccountEmail)) {
                    key = activity.email.toLowerCase().trim();
                    key2 = TestUserConstant.accessToken;
                } else {
                    key = activity.email.toLowerCase().trim();
                    key2 = response.resp_temp_token;
                }
                activity.saveAuthToken(key, key2);
            }
            if (response.resp_code == 203 || response.resp_status == 203) {
                activity.errorView.setVisibility(View.VISIBLE);
                activity.errorView.setText(response.resp_msg);
            } else {
                String th;
                if (response.resp_code == 412) {
                    if (response.is_sub_usr == 0) {
                        th = "You are trying to access a cancelled account. ";
                        if (response.user_disabled_ts != null && response.user_disabled_ts.split(" ").length == 2) {
                            th = th + "The account was cancelled on " + response.user_disabled_ts.split(" ")[0]
                                    + " from the IP address " + response.disable_ip_addr + ".";
                        }
                        th = th + "Reactivate your account.";
                    } else {
                        th = "You are trying to access a cancelled account. ";
                        if (response.user_disabled_ts != null && response.user_disabled_ts.split(" ").length == 2) {
                            th = th + "The account was cancelled on " + response.user_disabled_ts.split(" ")[0] + ". ";
                        }
                        th = th + "Contact admin to reactivate your account.";
                    }
                    activity.hideLoader();
                    TwoFaLoginActivity.showErrorDialog(activity, "Authentication Failed", th);
                } else if (response.resp_code == 417) {
                    th = response.resp_msg;
                    activity.hideLoader();
                    TwoFaLoginActivity.showErrorDialog(activity, "Authentication Failed", th);
                } else if (response.resp_code == 404) {
                    activity.hideLoader();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
                    builder.setTitle("Authentication Failed");
                    builder.setMessage(response.resp_msg);
                    builder.setPositiveButton(activity.getString(R.string.ok), (dialog, which) -> activity.onCancelAndFinish(dialog, which));
                    builder.setCancelable(false);
                    builder.show();
                } else if (response.resp_code == 200) {
                    if (response.resp_td_token != null) {
                        String key;
                        String key2;
                        if (activity.email.toLowerCase().trim().equalsIgnoreCase(TestUserConstant.testAccountEmail)) {
                            key = activity.email.toLowerCase().trim();
                            key2 = TestUserConstant.accessToken;
                        } else {
                            key = activity.email.toLowerCase().trim();
                            key2 = response.resp_td_token;
                        }
                        activity.saveAuthToken(key, key2);
                    }
                    activity.sessionManager.clearSession();
                    activity.sessionManager.markLoggedIn();
                    ConfigSettings settings = new ConfigSettings();
                    settings.userName = response.userId;
                    settings.usr_token = response.usr_token;
                    settings.es_http_url = response.es_http_url;
                    settings.ref_token = response.ref_token;

                    UserInfo userInfo = response.usr_info;
                    userInfo.trial_account = response.trial_account;
                    activity.sessionManager.setUserInfo(userInfo);
                    activity.sessionManager.setConfigSettings(settings);
                    ContentActionsFragment.apiService = null;

                    Intent intent = new Intent(activity, ComputerListActivity.class);
                    intent.putParcelableArrayListExtra("key_data", response.ag_list);
                    activity.startActivity(intent);
                    activity.finish();
                } else if (response.resp_code == 403) {
                    TwoFaLoginActivity.showDialogWithCallback(activity, "", "Your License has expired....", true);
                } else if (response.resp_code == 405) {
                    TwoFaLoginActivity.showTrustDialog(activity, response.resp_msg);
                } else if (response.resp_code == 401 || response.resp_code == 404) {
                    TwoFaLoginActivity.showDialogWithCallback(activity, "", response.resp_msg, true);
                } else {
                    TwoFaLoginActivity.showDialogWithCallback(activity, "", response.resp_msg, false);
                }
            }
        } else {
            AppInfo.showMessageDialog(activity, response.resp_msg);
        }
    }


    public TwoFaLoginCallback(TwoFaLoginActivity activity) {
        this.activity = activity;
    }
}
