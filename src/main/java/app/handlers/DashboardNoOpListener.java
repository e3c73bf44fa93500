/*
 * Click listener with an empty body; the DashboardActivity passed to its constructor is not kept.
 */
package app.handlers;

import android.view.View;

import org.elvinex.activities.DashboardActivity;

public class DashboardNoOpListener implements View.OnClickListener {
    public DashboardNoOpListener(DashboardActivity activity) {
    }
    @Override
    public void onClick(View v) {
    }
}
