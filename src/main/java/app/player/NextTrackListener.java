/*
 * Asks the player to skip ahead on click by sending a local broadcast whose ACTION_NEXT extra is
 * true; no fragment state is changed here.
 */
package app.player;

import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.StringUtils;

public class NextTrackListener implements View.OnClickListener {

    public final AudioPlayerFragment fragment;

    public NextTrackListener(AudioPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LocalBroadcastManager.getInstance(fragment.U()).sendBroadcast(
                StringUtils.createIntent("com.idrive.zipdrivemusicPlayer", "ACTION_NEXT", true));

    }
}
