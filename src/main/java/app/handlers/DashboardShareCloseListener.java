/*
 * Leaves selection mode when a MainFragment fills frame_container, turning it off in both the
 * fragment and DashboardActivity so the two stay in step. With any other fragment, or none, the
 * click does nothing.
 */
package app.handlers;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.idrive.elvinex.R;

import app.myfiles.MainFragment;

import org.elvinex.activities.DashboardActivity;

public class DashboardShareCloseListener implements View.OnClickListener {
    public final DashboardActivity activity;

    public DashboardShareCloseListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Fragment curFrag = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (curFrag instanceof MainFragment) {
            ((MainFragment)curFrag).setSelectionMode(false);
            activity.setSelectionMode(false);
        }
    }
}
