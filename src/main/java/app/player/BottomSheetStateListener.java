/*
 * Keeps a FilePropertiesFragment's background view (R.id.bg) in step with its bottom sheet and
 * triggers the first properties load. Collapsed and hidden states hide the background. Expanded
 * and half-expanded show it and call FilePropertiesFragment.bindDetails while owner.isLoading is
 * false. Other states and sliding do nothing.
 */
package app.player;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.idrive.elvinex.R;

public class BottomSheetStateListener extends BottomSheetBehavior.BottomSheetCallback {
    public final FilePropertiesFragment owner;

    public BottomSheetStateListener(FilePropertiesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        switch (newState) {
            case BottomSheetBehavior.STATE_COLLAPSED:
                owner.rootView.findViewById(R.id.bg).setVisibility(View.GONE);
                break;
            case BottomSheetBehavior.STATE_DRAGGING:
                break;
            case BottomSheetBehavior.STATE_EXPANDED:
            case BottomSheetBehavior.STATE_HALF_EXPANDED:
                owner.rootView.findViewById(R.id.bg).setVisibility(View.VISIBLE);
                // load the properties only the first time the sheet opens
                if(!owner.isLoading)
                    FilePropertiesFragment.bindDetails(owner, owner.content);
                // Set after every expansion, whether or not bindDetails was called;
                // PropertiesLoadCallback clears it on error so the next expansion tries again.
                owner.isLoading = true;
                break;
            case BottomSheetBehavior.STATE_HIDDEN:
                owner.rootView.findViewById(R.id.bg).setVisibility(View.GONE);
                break;
            case BottomSheetBehavior.STATE_SETTLING:
                break;
            default:
                break;
        }
    }
    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

    }
}
