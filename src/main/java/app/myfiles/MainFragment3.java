package app.myfiles;

import java.util.ArrayList;
import java.util.List;

import app.adapter.FileListAdapter;

import org.elvinex.models.ListContent;

/**
 * Paged search list that RecyclerScrollListener drives (SearchFragment): the paging state and the
 * two requests the listener asks for, the next folder page and the next search page.
 */
public abstract class MainFragment3 extends BaseFragment {
    public FileListAdapter adapter;
    public final List<ListContent> pathStack = new ArrayList<>();
    public String searchQuery = "";
    public boolean isLoaded = false, isAppending = false;
    public int pageNumber = 0, pageSize = 50, totalRecords = 0;

    public abstract void loadContents(String query, boolean refresh);

    public abstract void searchContents(String query);
}
