/*
 * Click handler that flips the static AudioPlayerFragment.repeatAllEnabled flag and sets the
 * exo_repeat_toggle image to match: full opacity when on, half when off.
 */
package app.player;

import android.view.View;
import android.widget.ImageView;

import com.idrive.elvinex.R;

public class ExoRepeatToggleListener implements View.OnClickListener {
    public final AudioPlayerFragment owner;

    public ExoRepeatToggleListener(AudioPlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The flag is static, so it is shared by all AudioPlayerFragment instances; rootView must
        // contain an ImageView with this id.
        if (!AudioPlayerFragment.repeatAllEnabled) {
            AudioPlayerFragment.repeatAllEnabled = true;
            ((ImageView) owner.rootView.findViewById(R.id.exo_repeat_toggle)).setAlpha(1.0f);
        } else {
            AudioPlayerFragment.repeatAllEnabled = false;
            ((ImageView) owner.rootView.findViewById(R.id.exo_repeat_toggle)).setAlpha(0.5f);
        }
    }
}
