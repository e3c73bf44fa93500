package app.handlers;

import app.shared.AppInfo;

import org.elvinex.models.UserInfoResponse;

import io.reactivex.disposables.Disposable;

public class SessionCallback extends ApiBaseActivity.ErrorHandlingObserver<UserInfoResponse> {
    private final ApiBaseActivity apiActivity;


    public SessionCallback(ApiBaseActivity apiActivity) {
        // ErrorHandlingObserver is an inner class, so its constructor needs the enclosing activity
        // as qualifier.
        apiActivity.super();
        this.apiActivity = apiActivity;
    }

    @Override
    public void d(UserInfoResponse userInfoResponse) {
        if (userInfoResponse.resp_code == 105 || userInfoResponse.resp_code == 402) {
            AppInfo.showMessageDialog(apiActivity, userInfoResponse.resp_msg);
        }
    }

    @Override
    public void c(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void a() {
    }

    /**
     * Not kept with the activity's requests: the update that onDestroy sends (b_access false) must
     * outlive the disposal of those requests that follows it there.
     */
    @Override
    public void b(Disposable d) {
    }
}
