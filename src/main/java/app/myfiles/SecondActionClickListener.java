package app.myfiles;

import android.view.View;

/**
 * Opens the videos section of the dashboard.
 */
public class SecondActionClickListener implements android.view.View.OnClickListener {

    public final DashboardFragment owner;

    public SecondActionClickListener(DashboardFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.openVideos();
    }
}
