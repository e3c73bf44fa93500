package app.handlers;

import android.content.Intent;
import android.view.View;

import org.elvinex.activities.AudioPlayerActivity;

public class PrevTrackClickListener implements View.OnClickListener {

    public final AudioPlayerActivity activity;

    @Override
    public void onClick(View v) {
        // Each click passes a new ACTION_PREV intent to c on the object that r.t.a.a.a returns for
        // the activity.
        Intent setResult = s.e.a.a.a.I("com.idrive.zipdrivemusicPlayer", "ACTION_PREV", true);
        r.t.a.a.a(activity).c(setResult);
    }

    public PrevTrackClickListener(AudioPlayerActivity activity) {
        this.activity = activity;
    }
}
