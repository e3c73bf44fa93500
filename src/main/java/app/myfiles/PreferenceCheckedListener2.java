/*
 * Saves the upload "remember" toggle to preferences each time the button changes, under the
 * repository's uploadRememberKey.
 */
package app.myfiles;

import android.widget.CompoundButton;

import app.preferences.RsInfoRepository;

public class PreferenceCheckedListener2 implements CompoundButton.OnCheckedChangeListener {
    public final FileTypeFragment host;
    public PreferenceCheckedListener2(FileTypeFragment i)
    {
        host = i;
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        RsInfoRepository prefs = RsInfoRepository.getInstance();
        // The shared editor from the singleton repository holds the write.
        prefs.editor.putBoolean(prefs.uploadRememberKey, isChecked);
        // commit writes synchronously, so the value is stored before the callback returns.
        prefs.editor.commit();
    }
}
