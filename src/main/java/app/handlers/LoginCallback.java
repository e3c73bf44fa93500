/*
 * Observes a request started from SettingsActivity while a dialog is open, reading the
 * LoginResponse code on success and offering re-login when the session has expired. After a
 * successful re-login it calls showChangePasswordDialog, and on completion or failure it hides the
 * keyboard and dismisses progress.
 */
package app.handlers;

import android.app.Dialog;
import android.widget.Toast;

import com.idrive.elvinex.R;

import es.dmoral.toasty.Toasty;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.util.HelperClass;
import app.shared.AppInfo;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.SettingsActivity;
import org.elvinex.models.LoginResponse;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

public class LoginCallback extends BaseActivity.RequestObserver {

    private final SettingsActivity activity;
    private final Dialog dialog;

    public LoginCallback(SettingsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void c(Throwable e) {
        super.c(e);
        HelperClass.hideKeyboard(activity);
        e.printStackTrace();

        activity.dismissProgress();

        // Only an offline device gets the generic error toast here; failures while online rely on
        // super.c and the 403 branch below.
        if (!HelperClass.isNetworkAvailable(activity)) {
            Toast toast = Toasty.error(activity, activity.getString(R.string.error_occur), Toast.LENGTH_LONG);
            toast.show();
        }

        if (e instanceof HttpException && ((HttpException) e).code() == 403) {
            // Session Expired
            new ReauthDialog(activity, false, new ReauthCallback() {
                @Override
                public void onResult(boolean success, boolean dismissed, RsInfo rsInfo) {
                    // A failed or dismissed re-login goes to ComputerListActivity; a successful
                    // one reopens the change-password dialog rather than resending the request.
                    if (dismissed || !success) {
                        BaseActivity.startFreshActivity(activity, ComputerListActivity.class);
                    } else {
                        activity.showChangePasswordDialog();
                    }
                }
            });
        }
    }

    @Override
    public void d(Object o) {
        LoginResponse loginResponse = (LoginResponse) o;
        Toast toast;
        // Codes 105 and 402 show resp_msg in a message dialog and leave the dialog open; 200
        // cancels it with a success toast; any other code shows resp_msg as an error toast.
        if (loginResponse.resp_code == 105 || loginResponse.resp_code == 402) {
            AppInfo.showMessageDialog(activity, loginResponse.resp_msg);
        } else if (loginResponse.resp_code == 200) {
            dialog.cancel();
            toast = Toasty.success(activity, loginResponse.resp_msg, Toast.LENGTH_LONG);
            toast.show();
        } else {
            toast = Toasty.error(activity, loginResponse.resp_msg, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public void a() {
        // RxJava ends a stream with either onComplete or onError, never both, so c repeats this
        // keyboard and progress cleanup.
        HelperClass.hideKeyboard(activity);
        activity.dismissProgress();
    }
}
