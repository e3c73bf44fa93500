/*
 * Click handler for an email chip on the share screen. It removes that chip from its flexbox
 * layout and then asks the activity to update the email hint.
 */
package app.handlers;

import android.view.View;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.Chip;

import org.elvinex.activities.ShareScreenActivity;

public class ChipRemoveListener implements View.OnClickListener {

    public final ShareScreenActivity activity;
    public final FlexboxLayout layout;
    public final Chip chip;

    @Override
    public void onClick(View v) {
        // The removal runs before updateEmailHint, so the hint is refreshed after the chip is
        // gone.
        layout.removeView(chip);
        activity.updateEmailHint();
    }

    public ChipRemoveListener(ShareScreenActivity activity, FlexboxLayout layout, Chip chip) {
        this.activity = activity;
        this.layout = layout;
        this.chip = chip;
    }
}
