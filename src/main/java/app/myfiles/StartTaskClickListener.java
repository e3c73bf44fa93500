/*
 * On click, starts a new LoadTask of the share list fragment, so each click runs a fresh task
 * instance.
 */
package app.myfiles;

import android.view.View;

public class StartTaskClickListener implements View.OnClickListener {

    public final ShareListFragment owner;

    public StartTaskClickListener(ShareListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.new LoadTask().execute();
    }
}
