/*
 * Click listener that asks its DashboardFragment to open archives; it holds only the owner given
 * at construction.
 */
package app.myfiles;

import android.view.View;

public class FirstActionClickListener implements android.view.View.OnClickListener {
    public final DashboardFragment owner;

    public FirstActionClickListener(DashboardFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.openArchives();
    }
}
