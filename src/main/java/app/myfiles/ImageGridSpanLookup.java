package app.myfiles;

/**
 * Span lookup of the image gallery grid: HeaderSpanSizeLookup2, with the gallery's column count.
 * PropertiesSheetFragment names it; its fragment is always a FileTypeFragment.
 */
public class ImageGridSpanLookup extends HeaderSpanSizeLookup2 {
    public ImageGridSpanLookup(PropertiesSheetFragment fragment) {
        super((FileTypeFragment) fragment);
    }
}
