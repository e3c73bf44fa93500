package app.handlers;

import android.view.View;

import org.elvinex.activities.PasscodeActivity;

public final class PasscodeClickListener
        implements View.OnClickListener {
    public final PasscodeActivity activity;

    public PasscodeClickListener(PasscodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.launchPasscodeScreen(false);
    }
}
