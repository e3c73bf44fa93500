/*
 * Flips the static AudioPlayerActivity.repeatEnabled flag on each click and reflects it on the
 * repeat image: alpha 1 when on, 0.5 when off.
 */
package app.handlers;

import android.view.View;
import android.widget.ImageView;

import com.idrive.elvinex.R;

import org.elvinex.activities.AudioPlayerActivity;

public class AudioRepeatToggleListener implements View.OnClickListener {
    public final AudioPlayerActivity activity;

    public AudioRepeatToggleListener(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This flag is separate from exoRepeatEnabled, which AudioExoRepeatToggleListener toggles
        // on its own view.
        if (!AudioPlayerActivity.repeatEnabled) {
            AudioPlayerActivity.repeatEnabled = true;
            ((ImageView) activity.findViewById(R.id.repeat)).setAlpha(1f);
        } else {
            AudioPlayerActivity.repeatEnabled = false;
            ((ImageView) activity.findViewById(R.id.repeat)).setAlpha(.5f);
        }
    }
}
