package app.myfiles;

/**
 * Cancel of the multi-delete status dialog: UploadRefreshClickListener2 ends the run and reloads
 * the list. PropertiesSheetFragment names it; its fragment is always a FileTypeFragment.
 */
public class CancelDeleteClickListener extends UploadRefreshClickListener2 {
    public CancelDeleteClickListener(PropertiesSheetFragment fragment) {
        super((FileTypeFragment) fragment);
    }
}
