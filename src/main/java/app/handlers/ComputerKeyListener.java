package app.handlers;

import android.content.DialogInterface;
import android.view.KeyEvent;

import org.elvinex.activities.ComputerListActivity;

public class ComputerKeyListener implements DialogInterface.OnKeyListener {

    public final ComputerListActivity activity;

    public ComputerKeyListener(ComputerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.dismissLoader();
        }
        return true;
    }
}
