package app.myfiles;

/**
 * The scroll listener PropertiesSheetFragment adds to its list: the file-type screen's
 * InfiniteScrollListener, which loads the next page at the end of the list.
 * PropertiesSheetFragment names it; its fragment is always a FileTypeFragment.
 */
public class ListScrollListener extends InfiniteScrollListener {
    public ListScrollListener(PropertiesSheetFragment fragment) {
        super((FileTypeFragment) fragment);
    }
}
