package app.myfiles;

/**
 * "Don't ask again" box of the cellular download prompt: PreferenceSwitchListener stores it under
 * DOWNLOAD_REMEMBER. PropertiesSheetFragment names it; its fragment is always a FileTypeFragment.
 */
public class DownloadRememberListener extends PreferenceSwitchListener {
    public DownloadRememberListener(PropertiesSheetFragment fragment) {
        super((FileTypeFragment) fragment);
    }
}
