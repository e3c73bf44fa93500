/*
 * Forwards a long press on a drive card to the adapter's listener through onItemLongClick, with
 * the position and drive captured at bind time. Returning true marks the press as consumed, so no
 * ordinary click follows it.
 */
package app.adapter;

import android.view.View;

import org.elvinex.models.DriveInfo;

public class DriveLongClickListener implements View.OnLongClickListener {
    public final DriveAdapter adapter;
    public final int position;
    public final DriveInfo drive;

    public DriveLongClickListener(DriveAdapter adapter, int position, DriveInfo drive){
        this.adapter = adapter;
        this.position = position;
        this.drive = drive;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.listener.onItemLongClick(position, drive);
        return true;
    }
}
