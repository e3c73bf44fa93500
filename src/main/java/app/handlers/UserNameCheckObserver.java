/*
 * Reports the result of a username check for LoginActivity in a message dialog and dismisses the
 * progress dialog when the request completes or fails.
 */
package app.handlers;

import app.shared.AppInfo;
import app.util.HelperClass;

import org.elvinex.activities.LoginActivity;
import org.elvinex.models.CheckUserNameResponse;

public class UserNameCheckObserver extends BaseActivity.RequestObserver {
    public final LoginActivity activity;

    public UserNameCheckObserver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.dismissProgressDialog();
    }

    @Override
    public void c(Throwable e) {
        // The shared handleError runs before the progress dialog is dismissed.
        super.c(e);
        activity.dismissProgressDialog();
    }

    @Override
    public void d(Object o) {
        CheckUserNameResponse response = (CheckUserNameResponse) o;
        int code = response.resp_code;
        // Both 200 and 202 read available. With 200 it means the user doesn't exist; with 202 the
        // signup page opens instead. For either code, available false reports an existing native
        // user.
        if (code == 200) {
            if (response.available)
                LoginActivity.showMessageDialog(activity, "", "User  doesn't exists.");
            else
                LoginActivity.showMessageDialog(activity, "", "User exists as a native user.");
        } else if (code == 202) {
            if (response.available)
                HelperClass.openUrl(activity, "https://app.syncvault.example/signup");
            else
                LoginActivity.showMessageDialog(activity, "", "User exists as a native user.");
        } else if (code == 105 || code == 402)
            AppInfo.showMessageDialog(activity, response.resp_msg);
        else {
            // Codes other than 200, 202, 105 and 402 show resp_msg with an empty title.
            LoginActivity.showMessageDialog(activity, "", response.resp_msg);
        }

    }
}
