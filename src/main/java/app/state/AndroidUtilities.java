package app.state;

import android.content.Context;

import app.shared.AppInfo;

/**
 * Handling of account responses that deny the request.
 */
public class AndroidUtilities {
    /**
     * Shows the server's message for a denied request (resp_code 105 or 402); Ok returns to the
     * computer list. Same as AppInfo.showMessageDialog.
     */
    public static void databaseOpenupdeniedChecker(Context context, String message) {
        AppInfo.showMessageDialog(context, message);
    }
}
