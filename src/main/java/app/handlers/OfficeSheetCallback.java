/*
 * Reacts to OfficeActivity's details bottom sheet. Opening it fully or halfway shows the bg view
 * and fetches the current file's info the first time. Collapsing or hiding it removes bg.
 */
package app.handlers;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.idrive.elvinex.R;

import org.elvinex.activities.OfficeActivity;

public class OfficeSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final OfficeActivity activity;

    public OfficeSheetCallback(OfficeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) { }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        switch (newState) {
            case BottomSheetBehavior.STATE_EXPANDED:
            case BottomSheetBehavior.STATE_HALF_EXPANDED:
                // Dragging and settling states match no case, so bg keeps whatever visibility it
                // had.
                activity.findViewById(R.id.bg).setVisibility(View.VISIBLE);
                // Load the file details once the sheet is opened
                if (!activity.infoLoaded) {
                    activity.fetchFileInfo(activity.currentContent);
                }
                // Set right after the fetch starts, so later openings do not fetch again, whatever
                // that request returns.
                activity.infoLoaded = true;
                break;
            case BottomSheetBehavior.STATE_COLLAPSED:
            case BottomSheetBehavior.STATE_HIDDEN:
                activity.findViewById(R.id.bg).setVisibility(View.GONE);
        }
    }
}
