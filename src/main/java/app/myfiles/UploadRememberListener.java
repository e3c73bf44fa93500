package app.myfiles;

import android.widget.CompoundButton;

import app.preferences.RsInfoRepository;

/**
 * "Don't ask again" box of the cellular upload prompt: stores the choice under UPLOAD_REMEMBER.
 */
public class UploadRememberListener implements CompoundButton.OnCheckedChangeListener {
    public final PropertiesSheetFragment fragment;

    public UploadRememberListener(PropertiesSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RsInfoRepository repository = new RsInfoRepository(fragment.requireContext());
        repository.editor.putBoolean(repository.uploadRememberKey, isChecked);
        repository.editor.commit();
    }
}
