/*
 * Bottom-sheet callback for the single audio player that reloads the file's properties whenever
 * the sheet opens, unless isFavoriteBusy is set; sliding is ignored.
 */
package app.handlers;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.elvinex.activities.SingleAudioPlayerActivity;

public class AudioSheetCallback2 extends BottomSheetBehavior.BottomSheetCallback {

  public final SingleAudioPlayerActivity activity;

  public AudioSheetCallback2(SingleAudioPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSlide(View view, float v) {

  }

  @Override
  public void onStateChanged(View view, int i) {
    // 3 and 6 are BottomSheetBehavior's STATE_EXPANDED and STATE_HALF_EXPANDED.
    if (i == 3 || i == 6) {
      // FileInfoObserver sets this flag after a successful load, so from then on reopening the
      // sheet sends no new request.
      if (!activity.isFavoriteBusy) {
        SingleAudioPlayerActivity.populateProperties(activity, activity.content);
      }
    }
  }
}
