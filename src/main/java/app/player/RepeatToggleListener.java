/*
 * Click handler that flips the static AudioPlayerFragment.repeatOneEnabled flag and sets the
 * R.id.repeat image to full opacity when on and half opacity when off.
 */
package app.player;

import android.view.View;
import android.widget.ImageView;

import com.idrive.elvinex.R;

public class RepeatToggleListener implements View.OnClickListener {
    public final AudioPlayerFragment owner;

    public RepeatToggleListener(AudioPlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Static, so the setting is shared across all AudioPlayerFragment instances.
        if (!AudioPlayerFragment.repeatOneEnabled) {
            AudioPlayerFragment.repeatOneEnabled = true;
            ((ImageView) owner.rootView.findViewById(R.id.repeat)).setAlpha(1.0f);
        } else {
            AudioPlayerFragment.repeatOneEnabled = false;
            ((ImageView) owner.rootView.findViewById(R.id.repeat)).setAlpha(0.5f);
        }
    }
}
