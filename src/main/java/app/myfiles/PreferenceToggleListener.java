/*
 * Stores each check change of a toggle under the owner RsInfoRepository's uploadRememberKey,
 * through its shared editor, and commits at once.
 */
package app.myfiles;

import android.widget.CompoundButton;

import app.preferences.RsInfoRepository;

public class PreferenceToggleListener implements CompoundButton.OnCheckedChangeListener{

    public final MainFragment owner;

    public PreferenceToggleListener(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean toggleState) {
        RsInfoRepository preferences = owner.sessionManager;
        preferences.editor.putBoolean(preferences.uploadRememberKey, toggleState);
        preferences.editor.commit();
    }
}
