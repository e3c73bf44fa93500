/*
 * Dispatches the choice made in an item action dialog for one Content. Position 0 starts a
 * download request, position 1 fills the properties sheet and changes its state, and any other
 * position does nothing.
 */
package app.myfiles;

import app.util.HelperClass;

import org.elvinex.models.Content;

import app.dialog.ItemClickCallback;
import app.dialog.ActionItem;

public class ContentActionDialogListener implements ItemClickCallback {
    public final MainFragment fragment;
    public final Content content;

    public ContentActionDialogListener(MainFragment fragment, Content content) {
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        switch (position) {
            case 0:
                // The request gets a copy from HelperClass.copyContent rather than the item
                // itself, plus the URL built from the content.
                MainFragment.runRequestDownload(fragment, false, HelperClass.copyContent(content), HelperClass.getDownloadUrl(content, fragment.b1()), true);
                break;
            case 1:
                MainFragment.bindProperties(fragment, content);
                fragment.propertiesSheet.setState(6);
                break;
        }
    }
}
