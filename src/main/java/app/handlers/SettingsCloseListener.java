/*
 * Click handler that finishes SettingsActivity, closing the settings screen from whichever view it
 * is attached to.
 */
package app.handlers;

import android.view.View;

import org.elvinex.activities.SettingsActivity;

public final class SettingsCloseListener implements View.OnClickListener {
    private final SettingsActivity activity;

    public SettingsCloseListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
