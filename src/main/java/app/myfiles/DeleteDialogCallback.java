package app.myfiles;

import org.elvinex.models.Content;

import app.dialog.d;
import app.dialog.j;

public class DeleteDialogCallback implements d {
    public final SearchFragment fragment;
    public final Content content;

    public DeleteDialogCallback(SearchFragment fragment, Content content) {
        this.fragment = fragment;
        this.content = content;
    }

    /**
     * Only position 0 acts, by fetching info for the bound content. Every other position is
     * ignored.
     */
    @Override
    public void a(j item, int position) {
        switch (position) {
            case 0:
                SearchFragment.fetchContentInfo(fragment, content);
                break;
        }

    }
}
