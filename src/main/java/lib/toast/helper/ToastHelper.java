package lib.toast.helper;

import android.content.Context;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

/**
 * Error toasts in the app's toast style.
 */
public class ToastHelper {
    public static Toast makeText(Context context, String message, int duration) {
        return Toasty.error(context, message, duration);
    }
}
