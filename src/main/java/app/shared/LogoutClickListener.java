/*
 * A dialog button listener that runs AppInfo.logout with the stored context and then dismisses the
 * dialog, whichever button was pressed.
 */
package app.shared;

import android.content.Context;
import android.content.DialogInterface;

public final class LogoutClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public LogoutClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppInfo.logout(context);
        dialog.dismiss();
    }
}
