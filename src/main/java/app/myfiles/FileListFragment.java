package app.myfiles;

import org.elvinex.models.Content;

/**
 * Base of the remote folder lists (MainFragment): the path last listed, shared by every list
 * because search screens start from it, and the properties sheet entry point.
 */
public abstract class FileListFragment extends BaseFragment {
    public static String currentPath = "/";

    /**
     * Set while a properties request is running or its result is shown, so reopening the sheet
     * does not ask again.
     */
    public boolean isBusy = false;

    public static void bindProperties(FileListFragment fragment, Content content) {
        fragment.showProperties(content);
    }

    public abstract void showProperties(Content content);
}
