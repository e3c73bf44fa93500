/*
 * Watches a VideoPlayerFragment's bottom sheet. When the sheet is expanded or half-expanded while
 * owner.hasStarted is false, it calls VideoPlayerFragment.bindContentViews for the owner's
 * content; other states and sliding are ignored.
 */
package app.player;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class VideoSheetStateListener2 extends BottomSheetBehavior.BottomSheetCallback {
    public final VideoPlayerFragment owner;

    public VideoSheetStateListener2(VideoPlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        switch (newState) {
            case BottomSheetBehavior.STATE_EXPANDED:
            case BottomSheetBehavior.STATE_HALF_EXPANDED:
                // This listener does not change hasStarted itself, so each expansion calls
                // bindContentViews again while the flag stays false.
                if(!owner.hasStarted)
                    VideoPlayerFragment.bindContentViews(owner, owner.content);
                break;
            case BottomSheetBehavior.STATE_COLLAPSED:
                break;
            case BottomSheetBehavior.STATE_HIDDEN:
                break;
            case BottomSheetBehavior.STATE_SETTLING:
                break;
            case BottomSheetBehavior.STATE_DRAGGING:
                break;
            default:
                break;
        }
    }
    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

    }
}
