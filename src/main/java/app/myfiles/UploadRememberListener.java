package app.myfiles;

/**
 * "Don't ask again" box of the cellular upload prompt: PreferenceCheckedListener2 stores it under
 * UPLOAD_REMEMBER. PropertiesSheetFragment names it; its fragment is always a FileTypeFragment.
 */
public class UploadRememberListener extends PreferenceCheckedListener2 {
    public UploadRememberListener(PropertiesSheetFragment fragment) {
        super((FileTypeFragment) fragment);
    }
}
