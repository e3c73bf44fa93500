/*
 * Flips the static AudioPlayerActivity.exoRepeatEnabled flag on each click and shows the new state
 * on the exo_repeat_toggle image: alpha 1 when on, 0.5 when off.
 */
package app.handlers;

import android.view.View;
import android.widget.ImageView;

import com.idrive.elvinex.R;

import org.elvinex.activities.AudioPlayerActivity;

public class AudioExoRepeatToggleListener implements View.OnClickListener {
    public final AudioPlayerActivity activity;

    public AudioExoRepeatToggleListener(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is static, so one value is shared by every AudioPlayerActivity instance rather
        // than held per screen.
        if (!AudioPlayerActivity.exoRepeatEnabled) {
            AudioPlayerActivity.exoRepeatEnabled = true;
            ((ImageView) activity.findViewById(R.id.exo_repeat_toggle)).setAlpha(1f);
        } else {
            AudioPlayerActivity.exoRepeatEnabled = false;
            ((ImageView) activity.findViewById(R.id.exo_repeat_toggle)).setAlpha(.5f);
        }
    }
}
