/*
 * Countdown that does nothing on each tick and, when it finishes, binds UploadFragment's service
 * intent and connection through the host activity.
 */
package app.myfiles;

import android.content.Context;
import android.os.CountDownTimer;

public class ServiceBindTimer extends CountDownTimer {
    public final UploadFragment owner;

    public ServiceBindTimer(UploadFragment owner, long i, long j) {
        super(i, j);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        owner.getHostActivity().bindService(owner.serviceIntent, owner.serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
