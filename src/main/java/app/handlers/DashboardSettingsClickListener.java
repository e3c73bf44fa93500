/*
 * Acts on the fragment in frame_container: with a MainFragment showing, it turns the settings icon
 * off and steps back, and otherwise it opens SettingsActivity.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.idrive.elvinex.R;

import app.myfiles.MainFragment;

import org.elvinex.activities.DashboardActivity;
import org.elvinex.activities.SettingsActivity;

public class DashboardSettingsClickListener implements View.OnClickListener {
    public final DashboardActivity activity;

    public DashboardSettingsClickListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MainFragment) {
            activity.setSettingsIcon(false);
            // popBackStack only queues the pop, so onBackPressed on the next line runs before the
            // pop is carried out.
            activity.getSupportFragmentManager().popBackStack();
            activity.onBackPressed();
        } else activity.startActivity(new Intent(activity, SettingsActivity.class));
    }
}
