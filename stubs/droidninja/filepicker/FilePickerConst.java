// Stand-in for the droidninja FilePicker library (not served by any registry): only the members this
// app and the other FilePicker stand-ins use. Intent extras, picker types and request codes.
package droidninja.filepicker;

public final class FilePickerConst {

    public static final int DEFAULT_MAX_COUNT = -1;
    public static final int REQUEST_CODE_PHOTO = 233;
    public static final int REQUEST_CODE_DOC = 234;

    /** Int extra of FilePickerActivity: MEDIA_PICKER or DOC_PICKER. */
    public static final String EXTRA_PICKER_TYPE = "EXTRA_PICKER_TYPE";
    public static final int MEDIA_PICKER = 0x11;
    public static final int DOC_PICKER = 0x12;

    /** Result extras: ArrayList<Uri> of the picked media / documents. */
    public static final String KEY_SELECTED_MEDIA = "SELECTED_PHOTOS";
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";

    private FilePickerConst() {
    }
}
