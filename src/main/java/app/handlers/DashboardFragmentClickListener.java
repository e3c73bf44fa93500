/*
 * Routes a click by the fragment filling frame_container: a MainFragment opens its own action
 * menu, and anything else gets DashboardActivity.showQuickMenu.
 */
package app.handlers;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.idrive.elvinex.R;

import app.myfiles.MainFragment;

import org.elvinex.activities.DashboardActivity;

public class DashboardFragmentClickListener implements View.OnClickListener {
    public final DashboardActivity activity;

    public DashboardFragmentClickListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Fragment curFrag = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // instanceof is false for null, so an empty container also falls to the quick menu.
        if (curFrag instanceof MainFragment) {
            ((MainFragment)curFrag).openActionMenu();
        } else {
            DashboardActivity.showQuickMenu(activity);
        }
    }
}
