package app.handlers;

import android.content.DialogInterface;

import org.elvinex.activities.TwoFaLoginActivity;

public class DialogCancelListener implements DialogInterface.OnClickListener {
    public DialogCancelListener(TwoFaLoginActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
    }
}
