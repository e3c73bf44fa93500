/*
 * Mirrors a compound button's checked state into the host fragment's isChecked field on every
 * toggle.
 */
package app.myfiles;

import android.widget.CompoundButton;

public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        public final FileListFragment2 host;
        public CheckedChangeListener(FileListFragment2 v) {
            host = v;
        }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The host reads this field later; nothing else happens here.
        host.isChecked = isChecked;
    }
}
