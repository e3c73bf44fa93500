/*
 * Gives a tap on its view the same effect as the back action, by calling
 * DashboardActivity.onBackPressed.
 */
package app.handlers;

import android.view.View;

import org.elvinex.activities.DashboardActivity;

public class DashboardBackClickListener implements View.OnClickListener {
    public final DashboardActivity activity;

    public DashboardBackClickListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
