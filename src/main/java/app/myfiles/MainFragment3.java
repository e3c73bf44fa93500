package app.myfiles;

import app.adapter.FileListAdapter;

/**
 * Paged search list that RecyclerScrollListener drives (SearchFragment): the search paging state
 * (the path stack and page counters are MoveCopyFragment2's) and the two requests the listener
 * asks for, the next folder page and the next search page.
 */
public abstract class MainFragment3 extends MoveCopyFragment2 {
    public FileListAdapter adapter;
    public String searchQuery = "";
    public boolean isLoaded = false, isAppending = false;

    public abstract void loadContents(String query, boolean refresh);

    public abstract void searchContents(String query);
}
