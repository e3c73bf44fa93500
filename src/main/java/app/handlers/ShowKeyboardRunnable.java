/*
 * Runnable that asks the input method to show the soft keyboard for ShareScreenActivity's
 * focusTarget, the field ShareFocusListener2 records; flag 0 makes the request without
 * SHOW_IMPLICIT.
 */
package app.handlers;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import org.elvinex.activities.ShareScreenActivity;

public class ShowKeyboardRunnable implements Runnable {
    public final ShareScreenActivity activity;

    public ShowKeyboardRunnable(ShareScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(activity.focusTarget, 0);
    }
}
