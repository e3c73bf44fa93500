package app.myfiles;

/**
 * "Delete" of the selection confirmation sheet: ContentRefreshListener starts deleting the
 * selected items. PropertiesSheetFragment names it; its fragment is always a FileTypeFragment.
 */
public class DeleteSelectedConfirmListener extends ContentRefreshListener {
    public DeleteSelectedConfirmListener(PropertiesSheetFragment fragment) {
        super((FileTypeFragment) fragment);
    }
}
