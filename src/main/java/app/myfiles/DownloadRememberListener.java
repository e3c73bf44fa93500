package app.myfiles;

import android.widget.CompoundButton;

import app.preferences.RsInfoRepository;

/**
 * "Don't ask again" box of the cellular download prompt: stores the choice under
 * DOWNLOAD_REMEMBER.
 */
public class DownloadRememberListener implements CompoundButton.OnCheckedChangeListener {
    public final PropertiesSheetFragment fragment;

    public DownloadRememberListener(PropertiesSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RsInfoRepository repository = new RsInfoRepository(fragment.requireContext());
        repository.editor.putBoolean(repository.downloadRememberKey, isChecked);
        repository.editor.commit();
    }
}
