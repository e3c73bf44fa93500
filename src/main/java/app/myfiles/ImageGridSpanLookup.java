package app.myfiles;

/**
 * Span lookup of the image gallery grid; the same rule as GridSpanLookup with the gallery's
 * column count.
 */
public class ImageGridSpanLookup extends GridSpanLookup {
    public ImageGridSpanLookup(PropertiesSheetFragment fragment) {
        super(fragment);
    }
}
