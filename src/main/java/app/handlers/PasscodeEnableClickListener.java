/*
 * Click handler that asks PasscodeActivity to launch its passcode screen with true, whichever view
 * was clicked.
 */
package app.handlers;

import android.view.View;

import org.elvinex.activities.PasscodeActivity;

public final class PasscodeEnableClickListener implements View.OnClickListener {
    private final PasscodeActivity activity;

    public PasscodeEnableClickListener(PasscodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.launchPasscodeScreen(true);
    }
}
