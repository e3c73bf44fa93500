package app.handlers;

import app.shared.AppInfo;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.UserInfoResponse;

import s.k.a.a.a.c;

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
        if (e instanceof c httpException) {
            if (httpException.e == 420) {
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
