/*
 * Turns taps on media-player notification buttons into in-process broadcasts, all sent on one
 * shared action that a player component can listen for. The extras on the incoming intent pick the
 * command: isplay passes its boolean along, while ACTION_CLOSE, ACTION_NEXT and ACTION_PREV are
 * each forwarded as true whatever value they held. Only the first extra found is handled, checked
 * in the order play, close, next, previous.
 */
package org.elvinex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PlayerNotificationClick extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("PlayerNotificationClick", "onReceive: PlayerNotificationClick");
        // The intent must be non-null here, and an intent with none of these extras sends nothing.
        if (intent.hasExtra("isplay")) {
            // The false default applies only if the extra holds a non-boolean value, since
            // hasExtra has already passed.
            boolean isPlaying = intent.getBooleanExtra("isplay", false);
            Log.d("PlayerNotificationClick", "onReceive: isplay " + isPlaying);
            Intent broadcastIntent = new Intent("com.idrive.zipdrivemusicPlayer");
            broadcastIntent.putExtra("isplay", isPlaying);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        } else if (intent.hasExtra("ACTION_CLOSE")) {
            Intent broadcastIntent = new Intent("com.idrive.zipdrivemusicPlayer");
            broadcastIntent.putExtra("ACTION_CLOSE", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        } else if (intent.hasExtra("ACTION_NEXT")) {
            Log.d("PlayerNotificationClick", "onReceive:ACTION_NEXT ");
            Intent broadcastIntent = new Intent("com.idrive.zipdrivemusicPlayer");
            broadcastIntent.putExtra("ACTION_NEXT", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        } else if (intent.hasExtra("ACTION_PREV")) {
            Log.d("PlayerNotificationClick", "onReceive:ACTION_PREV ");
            Intent broadcastIntent = new Intent("com.idrive.zipdrivemusicPlayer");
            broadcastIntent.putExtra("ACTION_PREV", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        }
    }
}
