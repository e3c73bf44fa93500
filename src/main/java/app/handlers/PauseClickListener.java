/*
 * Pause button listener for AudioPlayerActivity: hides pause and shows play, then, if
 * MusicPlayerService is running, broadcasts the player action with isplay set to true; otherwise
 * it queues the activity's content and starts the playback service.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.idrive.elvinex.R;

import app.state.DownloadFlags;
import app.util.HelperClass;

import org.elvinex.activities.AudioPlayerActivity;
import org.elvinex.services.MusicPlayerService;

public class PauseClickListener implements View.OnClickListener {
    private final AudioPlayerActivity activity;

    public PauseClickListener(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.exo_pause).setVisibility(View.GONE);
        activity.findViewById(R.id.exo_play).setVisibility(View.VISIBLE);
        if (HelperClass.isServiceRunning(MusicPlayerService.class, activity)) {
            Intent playBackIntent = new Intent("com.idrive.zipdrivemusicPlayer").putExtra("isplay", true);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(playBackIntent);
        } else {
            // The contains check keeps the same content from being queued twice in the shared
            // DownloadFlags list.
            if (!DownloadFlags.contentList.contains(activity.content)) {
                DownloadFlags.contentList.add(activity.content);
            }
            activity.startPlaybackService();
        }
    }
}
