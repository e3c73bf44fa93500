/*
 * Bottom-sheet callback for ImageSliderActivity that loads details of the image on the current
 * pager page when the sheet expands fully or halfway. Details load only while isPageSwitching is
 * false, and any such expansion sets it to true, so later expansions skip the load until the flag
 * is false again.
 */
package app.handlers;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

import org.elvinex.activities.ImageSliderActivity;
import org.elvinex.models.Content;

public class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
    private final ImageSliderActivity activity;

    public SheetStateCallback(ImageSliderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
            if (!activity.isPageSwitching) {
                List<Content> contents = activity.listContent.contents;
                // The size check keeps get in range: with 3 contents and current item 3, nothing
                // loads.
                if (contents != null && contents.size() > activity.pager.getCurrentItem()) {
                    Content content = activity.listContent.contents.get(activity.pager.getCurrentItem());
                    ImageSliderActivity.loadDetails(activity, content);
                }
            }
            activity.isPageSwitching = true;
        }
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }
}
