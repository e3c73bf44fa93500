/*
 * Button handler that cancels both the dialog whose button was tapped and a second Dialog given at
 * construction, so the two close together.
 */
package app.handlers;

import android.app.Dialog;
import android.content.DialogInterface;

import org.elvinex.activities.LoginActivity;

public class LoginDialogDismissListener implements DialogInterface.OnClickListener {
    private final Dialog dialog;

    public LoginDialogDismissListener(LoginActivity activity, Dialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.dialog.cancel();
    }
}
