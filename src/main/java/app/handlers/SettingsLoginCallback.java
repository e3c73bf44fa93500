/*
 * Observes a request started from SettingsActivity with an input field and a dialog open: on a
 * response it closes the keyboard and acts on the LoginResponse code, and on failure it dismisses
 * progress and shows an error toast. An expired session (HTTP 403) leads to re-login, after which
 * showFeedbackDialog opens again.
 */
package app.handlers;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Toast;

import com.idrive.elvinex.R;

import es.dmoral.toasty.Toasty;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;
import app.util.HelperClass;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.SettingsActivity;
import org.elvinex.models.LoginResponse;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

public class SettingsLoginCallback extends BaseActivity.RequestObserver {
    private final SettingsActivity activity;
    private final EditText editText;
    private final Dialog dialog;

    public SettingsLoginCallback(SettingsActivity activity, EditText editText, Dialog dialog) {
        this.activity = activity;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public void c(Throwable e) {
        super.c(e);
        e.printStackTrace();

        activity.dismissProgress();
        // Unlike LoginCallback, the generic error toast appears on every failure, online or not,
        // before the 403 check.
        Toast toast = Toasty.error(activity, activity.getString(R.string.error_occur), Toast.LENGTH_LONG);
        toast.show();

        if (e instanceof HttpException && ((HttpException) e).code() == 403) {
            // Session Expired
            new ReauthDialog(activity, false, new ReauthCallback() {
                @Override
                public void onResult(boolean success, boolean dismissed, RsInfo rsInfo) {
                    // Failure or dismissal restarts at ComputerListActivity; success reopens the
                    // feedback dialog instead of resending the request.
                    if (dismissed || !success) {
                        BaseActivity.startFreshActivity(activity, ComputerListActivity.class);
                    } else {
                        activity.showFeedbackDialog();
                    }
                }
            });
        }
    }

    @Override
    public void d(Object o) {
        LoginResponse loginResponse = (LoginResponse) o;
        Toast toast;
        // The keyboard is closed before any branch, so it goes away whatever the code.
        HelperClass.closeKeyboard(editText, activity);
        // Codes 105 and 402 show a message dialog with the dialog left open; 200 cancels it and
        // toasts success; other codes toast resp_msg as an error.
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
        activity.dismissProgress();
    }
}
