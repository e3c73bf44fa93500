/*
 * Cancel handler that, when one dialog is cancelled, also cancels a second Dialog given at
 * construction, so the two close together.
 */
package app.handlers;

import android.app.Dialog;
import android.content.DialogInterface;

import org.elvinex.activities.LoginActivity;

public class LoginDialogOnCancelListener implements DialogInterface.OnCancelListener {
    private final Dialog dialog;

    public LoginDialogOnCancelListener(LoginActivity activity, Dialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.cancel();
        this.dialog.cancel();
    }
}
