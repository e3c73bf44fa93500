/*
 * Swaps the controls on click so that play shows and pause hides. If MusicPlayerService is
 * running, it sends the player broadcast with "isplay" set to true. Otherwise it queues the
 * fragment's content in DownloadFlags.contentList and starts the service.
 */
package app.player;

import android.view.View;

import com.idrive.elvinex.R;

import app.util.HelperClass;

import app.state.DownloadFlags;

import org.elvinex.services.MusicPlayerService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.util.StringUtils;

public class PausePlayListener implements View.OnClickListener {

    public final AudioPlayerFragment fragment;

    public PausePlayListener(AudioPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.rootView.findViewById(R.id.exo_pause).setVisibility(View.GONE);
        fragment.rootView.findViewById(R.id.exo_play).setVisibility(View.VISIBLE);

        if (HelperClass.isServiceRunning(MusicPlayerService.class, fragment.U())) {
            LocalBroadcastManager.getInstance(fragment.U()).sendBroadcast(
                    StringUtils.createIntent("com.idrive.zipdrivemusicPlayer", "isplay", true));
        } else {
            // The contains check stops repeated clicks from queuing the same content twice.
            if (!DownloadFlags.contentList.contains(fragment.content)) {
                DownloadFlags.contentList.add(fragment.content);
            }
            fragment.startMusicService();
        }
    }
}
