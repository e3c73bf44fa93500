/*
 * Handles the forgot-password request for LoginActivity. The progress dialog is hidden when the
 * request ends, failures get a generic toast, and a 200 response shows a confirmation alert. That
 * alert's cancel and OK handlers both receive the activity's loaderDialog.
 */
package app.handlers;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.idrive.elvinex.R;

import es.dmoral.toasty.Toasty;

import app.shared.AppInfo;
import app.util.HelperClass;

import org.elvinex.activities.LoginActivity;
import org.elvinex.models.LoginResponse;

public class PasswordResetObserver extends BaseActivity.RequestObserver {
    public final LoginActivity activity;

    public PasswordResetObserver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.dismissProgressDialog();
    }

    /**
     * Overrides c without super, so handleError's status-specific dialogs do not run; every
     * failure closes the keyboard and then shows the same error_occur toast.
     */
    @Override
    public void c(Throwable e) {
        e.printStackTrace();
        activity.dismissProgressDialog();
        HelperClass.closeKeyboard(activity.forgotEmailInput, activity);
        Toasty.error(activity, R.string.error_occur, 1).show();
    }

    @Override
    public void d(Object o) {

        LoginResponse loginResponse = (LoginResponse) o;
        int code = loginResponse.resp_code;
        if (code == 200) {
            Dialog loader = activity.loaderDialog;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
            builder.setMessage("An email with a link to reset your password has been sent to you registered email address.");
            LoginDialogOnCancelListener cancel = new LoginDialogOnCancelListener(activity, loader);
            builder.setOnCancelListener(cancel);
            LoginDialogDismissListener dismiss = new LoginDialogDismissListener(activity, loader);
            builder.setPositiveButton("Ok", dismiss);
            builder.show();
        } else if (code == 105 || code == 402) {
            AppInfo.showMessageDialog(activity, loginResponse.resp_msg);
            return;
        } else {
            Toasty.error(activity, loginResponse.resp_msg, 1).show();
        }
        HelperClass.closeKeyboard(activity.forgotEmailInput, activity);
    }
}
