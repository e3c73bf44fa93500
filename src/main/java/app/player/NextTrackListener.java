package app.player;

import android.view.View;

public class NextTrackListener implements View.OnClickListener {

    public final AudioPlayerFragment fragment;

    public NextTrackListener(AudioPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Sends "ACTION_NEXT" = true on the action string the play and pause buttons also use.
        r.t.a.a.a(fragment.U()).c(
                s.e.a.a.a.I("com.idrive.zipdrivemusicPlayer", "ACTION_NEXT", true));

    }
}
