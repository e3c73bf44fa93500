/*
 * Watches a MediaPlayerFragment's bottom sheet. When the sheet is expanded or half-expanded while
 * owner.isReady is false, it calls MediaPlayerFragment.showProperties for the owner's content;
 * every other state, and sliding, is ignored.
 */
package app.player;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class AudioSheetStateListener extends BottomSheetBehavior.BottomSheetCallback {
    public final MediaPlayerFragment owner;

    public AudioSheetStateListener(MediaPlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        switch (newState) {
            case BottomSheetBehavior.STATE_EXPANDED:
            case BottomSheetBehavior.STATE_HALF_EXPANDED:
                // VideoPropertiesCallback sets isReady on success, so expansions stop requesting
                // properties once one has loaded; its error path leaves the flag unchanged, so the
                // next expansion tries again.
                if(!owner.isReady)
                    MediaPlayerFragment.showProperties(owner, owner.content);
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
