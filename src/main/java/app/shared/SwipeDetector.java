package app.shared;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on a view into tap, left-swipe and right-swipe callbacks that subclasses
 * implement. onTouch passes each event to a GestureDetector whose inner listener sorts out flings
 * and confirmed single taps.
 */
public abstract class SwipeDetector implements View.OnTouchListener {
  public final GestureDetector detector;

  public SwipeDetector(Context context) {
    this.detector = new GestureDetector(context, new SwipeGestures());
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return this.detector.onTouchEvent(event);
  }

  public abstract void onTap();

  public abstract void onSwipeLeft();

  public abstract void onSwipeRight();

public final class SwipeGestures extends GestureDetector.SimpleOnGestureListener {
    public SwipeGestures() {
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
      // Returning true on down is required for the detector to report the later fling or tap of
      // that gesture.
      return true;
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event2, float v, float v2) {
      boolean isDetected = false;
      try {
        float diffY = event2.getY() - event.getY();
        float diffX = event2.getX() - event.getX();
        // The dominant axis decides. With dx -150, dy 40 and x velocity 300, the fling is
        // horizontal, passes both 100 thresholds, and calls onSwipeLeft.
        if (Math.abs(diffX) > Math.abs(diffY)) {
          if (Math.abs(diffX) > 100.0f && Math.abs(v) > 100.0f) {
            if (diffX > 0.0f) {
              onSwipeRight();
            } else {
              onSwipeLeft();
            }
            isDetected = true;
          }
        } else if (Math.abs(diffY) > 100.0f && Math.abs(v2) > 100.0f) {
          // Vertical swipes are consumed without a callback.
          isDetected = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return isDetected;
    }
    @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            SwipeDetector.this.onTap();
            // Fires only for confirmed single taps, so a double tap never calls onTap.
            return super.onSingleTapConfirmed(e);
        }
    }
}
