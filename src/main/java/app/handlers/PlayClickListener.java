/*
 * Play button listener for AudioPlayerActivity: shows pause and hides play, then either signals a
 * running MusicPlayerService by local broadcast or queues the activity's content in
 * DownloadFlags.contentList and starts the playback service.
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

public class PlayClickListener implements View.OnClickListener {
    private final AudioPlayerActivity activity;

    public PlayClickListener(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.exo_pause).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.exo_play).setVisibility(View.GONE);
        if (HelperClass.isServiceRunning(MusicPlayerService.class, activity)) {
            Intent playBackIntent = new Intent("com.idrive.zipdrivemusicPlayer");
            // resumeAfterError picks both key and value: true sends isResume=true, false sends
            // isplay=false; clearing it next means only the first play after an error sends
            // isResume.
            playBackIntent.putExtra(activity.resumeAfterError ? "isResume" : "isplay", activity.resumeAfterError);
            activity.resumeAfterError = false;
            LocalBroadcastManager.getInstance(activity).sendBroadcast(playBackIntent);
        } else {
            if (!DownloadFlags.contentList.contains(activity.content)) {
                DownloadFlags.contentList.add(activity.content);
                activity.streamUrl = HelperClass.getEncodedStreamingUrl(activity.content, activity);
                // The stream URL is built only when the content is newly queued, with spaces
                // escaped, so "a b" becomes "a%20b".
                activity.streamUrl = activity.streamUrl.replaceAll(" ", "%20");
            }
            activity.startPlaybackService();
        }
    }
}
