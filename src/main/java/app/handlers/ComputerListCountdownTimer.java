/*
 * Countdown whose only effect comes at the end: ticks do nothing, and once millisInFuture has
 * elapsed it tells ComputerListActivity to start polling, so it serves as a one-shot delay before
 * polling begins.
 */
package app.handlers;

import android.os.CountDownTimer;

import org.elvinex.activities.ComputerListActivity;

public class ComputerListCountdownTimer extends CountDownTimer {

    private final ComputerListActivity activity;

    public ComputerListCountdownTimer(ComputerListActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        activity.startPolling();
    }
}
