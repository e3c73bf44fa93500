/*
 * Reacts to bottom sheet state changes for MainFragment2. When the sheet is half or fully expanded
 * outside selection mode, it passes fragment.selectedContent to
 * MainFragment2.bindPropertiesDialog. Hiding the sheet turns selection mode off, and slide offsets
 * are ignored.
 */
package app.myfiles;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback{
    public final MainFragment2 fragment;

    public SheetStateCallback(MainFragment2 mainFragment2) {
        this.fragment = mainFragment2;
    }

    @Override
    public void onStateChanged(@NonNull View view, int i) {
        switch (i) {
            case BottomSheetBehavior.STATE_HALF_EXPANDED:
            case BottomSheetBehavior.STATE_EXPANDED:
                if (!fragment.isSelectionMode)
                    MainFragment2.bindPropertiesDialog(fragment, fragment.selectedContent);
                break;
            case BottomSheetBehavior.STATE_HIDDEN:
                // Turning selection mode off on hide means the next expansion binds the properties
                // dialog.
                fragment.isSelectionMode = false;
                break;
        }
    }

    @Override
    public void onSlide(@NonNull View view, float v) {

    }
}
