/*
 * Click handler for the previous-track control. It builds an intent with StringUtils.createIntent
 * from a fixed string, "ACTION_PREV" and true, and sends it as a local broadcast. Only receivers
 * registered through LocalBroadcastManager in this process see it.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.elvinex.activities.AudioPlayerActivity;

import app.util.StringUtils;

public class PrevTrackClickListener implements View.OnClickListener {

    public final AudioPlayerActivity activity;

    @Override
    public void onClick(View v) {
        Intent setResult = StringUtils.createIntent("com.idrive.zipdrivemusicPlayer", "ACTION_PREV", true);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(setResult);
    }

    public PrevTrackClickListener(AudioPlayerActivity activity) {
        this.activity = activity;
    }
}
