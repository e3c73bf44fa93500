/*
 * Click listener that asks the music player to skip ahead by sending a local broadcast on the
 * player's action with ACTION_NEXT set to true; only receivers registered through
 * LocalBroadcastManager in this app get it.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.elvinex.activities.AudioPlayerActivity;

public class NextClickListener implements View.OnClickListener {
    private final AudioPlayerActivity activity;

    public NextClickListener(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent playBackIntent = new Intent("com.idrive.zipdrivemusicPlayer");
        playBackIntent.putExtra("ACTION_NEXT", true);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(playBackIntent);
    }
}
