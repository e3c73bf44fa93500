/*
 * Stores each change of a switch's checked state as a boolean under RsInfoRepository's
 * download-remember key, and commits it through the repository's shared editor at once.
 */
package app.myfiles;

import android.widget.CompoundButton;

import app.preferences.RsInfoRepository;

public class PreferenceSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final FileTypeFragment fragment;

    public PreferenceSwitchListener(FileTypeFragment fileTypeFragment) {
        this.fragment = fileTypeFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checkedISV) {
        RsInfoRepository repo = RsInfoRepository.instance;
        repo.editor.putBoolean(repo.downloadRememberKey, checkedISV);
        repo.editor.commit();
    }
}
