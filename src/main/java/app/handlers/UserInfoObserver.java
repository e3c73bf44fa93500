/*
 * Handles the user-info request from the computer list and acts only on problems. Codes 105 and
 * 402 in the reply show resp_msg in a message dialog, and an HTTP 420 error opens the trust-device
 * dialog. Any other reply, and completion, change nothing.
 */
package app.handlers;

import app.shared.AppInfo;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.UserInfoResponse;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

public class UserInfoObserver extends BaseActivity.ApiCallback<UserInfoResponse> {

    private final ComputerListActivity activity;

    public UserInfoObserver(ComputerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof HttpException httpException) {
            if (httpException.code() == 420) {
                AppInfo.showTrustDeviceDialog(activity);
            }
        }
    }

    @Override
    public void onNext(UserInfoResponse userInfoResponse) {
        if (userInfoResponse.resp_code == 105 || userInfoResponse.resp_code == 402) {
            AppInfo.showMessageDialog(activity, userInfoResponse.resp_msg);
        }
    }
}
