/*
 * Dialog button handler that only cancels the dialog whose button was pressed.
 */
package app.handlers;

import android.content.DialogInterface;

import org.elvinex.activities.LoginActivity;

public class LoginDialogCancelListener implements DialogInterface.OnClickListener {
    public LoginDialogCancelListener(LoginActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
