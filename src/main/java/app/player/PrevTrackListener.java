package app.player;

import android.view.View;

public class PrevTrackListener implements View.OnClickListener {

    public final AudioPlayerFragment fragment;

    public PrevTrackListener(AudioPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Sends "ACTION_PREV" = true on the action string the play and pause buttons also use.
        r.t.a.a.a(fragment.U()).c(
                s.e.a.a.a.I("com.idrive.zipdrivemusicPlayer", "ACTION_PREV", true));

    }
}
