/*
 * Handles the action dialog for a search result: position 0 fetches that item's info through
 * SearchFragment.fetchContentInfo, and every other position is ignored.
 */
package app.myfiles;

import org.elvinex.models.Content;

import app.dialog.ItemClickCallback;
import app.dialog.ActionItem;

public class DeleteDialogCallback implements ItemClickCallback {
    public final SearchFragment fragment;
    public final Content content;

    public DeleteDialogCallback(SearchFragment fragment, Content content) {
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        switch (position) {
            case 0:
                SearchFragment.fetchContentInfo(fragment, content);
                break;
        }

    }
}
