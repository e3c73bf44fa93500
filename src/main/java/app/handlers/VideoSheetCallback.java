package app.handlers;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.elvinex.activities.VideoPlayerActivity;

public class VideoSheetCallback extends BottomSheetBehavior.BottomSheetCallback {

    public final VideoPlayerActivity activity;
    public VideoSheetCallback(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlide(View view, float v) { }

    @Override
    public void onStateChanged(View view, int i) {
        if (i == BottomSheetBehavior.STATE_EXPANDED || i == BottomSheetBehavior.STATE_HALF_EXPANDED) {
            if (!activity.isReady)
                VideoPlayerActivity.bindDetails(activity, activity.currentContent);
        }
    }
}
