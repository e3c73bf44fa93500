package app.handlers;

import android.view.View;

import org.elvinex.activities.PasscodeActivity;

public final class PasscodeCloseListener
        implements View.OnClickListener {
    public final PasscodeActivity activity;

    public PasscodeCloseListener(PasscodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
