/*
 * Stores a checkbox or switch state in the shared RsInfoRepository preferences under its
 * upload-remember key, and calls commit right after the put so each toggle is written.
 */
package app.myfiles;

import android.widget.CompoundButton;

import app.preferences.RsInfoRepository;

public class PreferenceCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final ShareListFragment owner;

    public PreferenceCheckListener(ShareListFragment shareListFragment) {
        owner = shareListFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RsInfoRepository rr= RsInfoRepository.instance;
        rr.editor.putBoolean(rr.uploadRememberKey, isChecked);
        rr.editor.commit();
    }
}
