package app.myfiles;

/**
 * The toolbar's option menu: OpenClickListener, the sheet that opens the shared files screen.
 * PropertiesSheetFragment names it; its fragment is always a FileTypeFragment.
 */
public class OptionMenuClickListener extends OpenClickListener {
    public OptionMenuClickListener(PropertiesSheetFragment fragment) {
        super((FileTypeFragment) fragment);
    }
}
