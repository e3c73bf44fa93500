/*
 * Countdown timer that hides ComputerListActivity's loader view when the countdown ends; ticks do
 * nothing, so only millisInFuture matters.
 */
package app.handlers;

import android.os.CountDownTimer;
import android.view.View;

import org.elvinex.activities.ComputerListActivity;

public class HideViewTimer extends CountDownTimer {
  public final ComputerListActivity activity;

  public HideViewTimer(ComputerListActivity activity, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }

  @Override
  public void onTick(long l) {
  }

  @Override
  public void onFinish() {
    activity.loaderView.setVisibility(View.GONE);
  }
}
