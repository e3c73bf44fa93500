/*
 * Loads the audio file's details when the player's bottom sheet opens. It calls
 * AudioPlayerActivity.bindDetails on the expanded or half-expanded state while infoLoaded is still
 * false.
 */
package app.handlers;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.elvinex.activities.AudioPlayerActivity;

public class AudioSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final AudioPlayerActivity activity;

    public AudioSheetCallback(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        // Load the file details once the sheet is opened
        if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
            // infoLoaded is set in AudioInfoCallback.d, not here, so each opening before that
            // sends the request again.
            if (!activity.infoLoaded) {
                AudioPlayerActivity.bindDetails(activity, activity.content);
            }
        }
    }
}
