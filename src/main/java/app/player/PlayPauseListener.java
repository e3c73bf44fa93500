/*
 * Shows the pause control and hides play on click. It then either signals a running
 * MusicPlayerService through a local broadcast or starts the service. Before starting the service,
 * it queues the content in DownloadFlags.contentList and builds its streaming URL, unless the
 * content is already queued.
 */
package app.player;

import android.content.Intent;
import android.view.View;

import com.idrive.elvinex.R;

import app.util.HelperClass;

import app.state.DownloadFlags;

import org.elvinex.services.MusicPlayerService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PlayPauseListener implements View.OnClickListener {

    public final AudioPlayerFragment fragment;

    public PlayPauseListener(AudioPlayerFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        fragment.rootView.findViewById(R.id.exo_pause).setVisibility(View.VISIBLE);
        fragment.rootView.findViewById(R.id.exo_play).setVisibility(View.GONE);

        if (HelperClass.isServiceRunning(MusicPlayerService.class, fragment.U())) {
            Intent intent1 = new Intent("com.idrive.zipdrivemusicPlayer");
            boolean isPlay = false;
            String intent;
            // A pending resume is sent as "isResume" = true, otherwise "isplay" = false
            if (fragment.resumeOnReturn) {
                // Clearing resumeOnReturn makes the resume request one-shot, so the next click
                // sends "isplay" again.
                fragment.resumeOnReturn = false;
                isPlay = true;
                intent = "isResume";
            } else {
                intent = "isplay";
            }
            intent1.putExtra(intent, isPlay);
            LocalBroadcastManager.getInstance(fragment.U()).sendBroadcast(intent1);
        } else {
            // The URL is rebuilt only when the content is newly queued; if it was already in the
            // list, the existing fragment.url is kept.
            if (!DownloadFlags.contentList.contains(fragment.content)) {
                DownloadFlags.contentList.add(fragment.content);
                fragment.url = HelperClass.getEncodedStreamingUrl(fragment.content, fragment.U());
                // Spaces become %20, so a name such as "my song.mp3" streams as "my%20song.mp3".
                final String url = fragment.url.replaceAll(" ", "%20");
                fragment.url = url;
            }
            fragment.startMusicService();
        }
    }


}
