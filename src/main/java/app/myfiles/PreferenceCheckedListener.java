/*
 * Persists a checkbox or switch state. Each change writes isChecked under downloadRememberKey
 * through the shared RsInfoRepository instance and commits it straight away.
 */
package app.myfiles;

import android.widget.CompoundButton;

import app.preferences.RsInfoRepository;

public class PreferenceCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final MainFragment fragment;

    public PreferenceCheckedListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final RsInfoRepository repository = RsInfoRepository.instance;
        repository.editor.putBoolean(repository.downloadRememberKey, isChecked);
        repository.editor.commit();
    }
}
