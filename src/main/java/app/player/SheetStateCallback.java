/*
 * Loads the current image's details lazily when the bottom sheet reaches expanded or half-expanded
 * and pageSelected is false. It looks up the Content at the pager's current index and calls
 * ImageSliderFragment.bindContentInfo. The flag stays set until ImagePropertyCallback clears it on
 * error.
 */
package app.player;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

import org.elvinex.models.Content;

public class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback{

    public final ImageSliderFragment owner;

    public SheetStateCallback(ImageSliderFragment imageSliderFragment)  {
        this.owner = imageSliderFragment;
    }
    @Override
    public void onStateChanged(View bottomSheet, int newState) {

        if (newState == BottomSheetBehavior.STATE_EXPANDED ||
                newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
            // Load the details of the current page the first time the sheet opens
            if (!owner.pageSelected) {
                List<Content> contents = owner.listContent.contents;
                // With three items, index 2 loads and index 3 is skipped.
                if (contents != null && contents.size()>owner.viewPager.getCurrentItem()) {
                    Content content = owner.listContent.contents.get(owner.viewPager.getCurrentItem());
                    ImageSliderFragment.bindContentInfo(owner, content);
                }
            }
            // Set even when nothing loaded, so an empty list is not retried on later openings.
            owner.pageSelected = true;
        }
    }
    @Override
    public void onSlide(View bottomSheet, float slideOffset) {

    }
}
