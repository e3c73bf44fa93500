/*
 * Reacts to bottom sheet state changes for MainFragment. When the sheet is half or fully expanded
 * and owner.isBusy is false, it passes owner.clickedContent to MainFragment.bindProperties. Hiding
 * the sheet clears isBusy, and slide offsets are ignored.
 */
package app.myfiles;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class OwnerSheetStateCallback extends BottomSheetBehavior.BottomSheetCallback    {
    public final MainFragment owner;

    public OwnerSheetStateCallback(MainFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onSlide(@NonNull View view, float v) { }

    @Override
    public void onStateChanged(@NonNull View view, int i) {
        switch (i) {
            case BottomSheetBehavior.STATE_HALF_EXPANDED:
            case BottomSheetBehavior.STATE_EXPANDED:
                if (!owner.isBusy) {
                    MainFragment.bindProperties(owner, owner.clickedContent);  }
                // Clearing isBusy on hide lets the next expansion bind properties again.
                break; case BottomSheetBehavior.STATE_HIDDEN:
                owner.isBusy = false;
                break; }
    }
}
