package app.myfiles;

/**
 * Span lookup of the file-type grid: HeaderSpanSizeLookup, date header rows span the whole row.
 * PropertiesSheetFragment names it; its fragment is always a FileTypeFragment.
 */
public class GridSpanLookup extends HeaderSpanSizeLookup {
    public GridSpanLookup(PropertiesSheetFragment fragment) {
        super((FileTypeFragment) fragment);
    }
}
