/*
 * Loads a properties sheet's details lazily from its bottom-sheet state. On expanded or
 * half-expanded it calls showDetails for selectedContent unless detailsLoaded is already true. On
 * hidden it clears that flag, so the next opening fetches the details again; sliding and other
 * states are ignored.
 */
package app.myfiles;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SheetStateCallback2 extends BottomSheetBehavior.BottomSheetCallback {
    public final PropertiesSheetFragment fragment;

    public SheetStateCallback2(PropertiesSheetFragment fragment1) {
        this.fragment = fragment1;
    }

    @Override
    public void onSlide(View view, float v) {
    }

    @Override
    public void onStateChanged(View bottomSheet, int i) {
        switch (i) {
            case BottomSheetBehavior.STATE_EXPANDED:
            case BottomSheetBehavior.STATE_HALF_EXPANDED: {
                if (!this.fragment.detailsLoaded) {
                    PropertiesSheetFragment.showDetails(this.fragment, this.fragment.selectedContent);
                }
                break;
            }
            case BottomSheetBehavior.STATE_HIDDEN: {
                this.fragment.detailsLoaded = false;
                break;
            }
        }
    }
}
