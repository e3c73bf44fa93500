/*
 * Handles a choice in an action-item list for one Content: choice 0 starts a download of that
 * content, choice 1 opens its properties dialog, and any other index does nothing.
 */
package app.myfiles;

import app.util.HelperClass;

import org.elvinex.models.Content;

import app.dialog.ItemClickCallback;
import app.dialog.ActionItem;

public class ConfirmDialogListener2 implements ItemClickCallback {
    public final MainFragment2 fragment;
    public final Content content;

    public ConfirmDialogListener2(MainFragment2 fragment, Content content) {
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void onItemClick(ActionItem item, int which) {
        if (which == 0) {
            Content tempItem;
            // The download request gets the copy made by HelperClass.copyContent, while the
            // download URL is built from the field content itself.
            tempItem = HelperClass.copyContent(content);
            String metaServerUri = HelperClass.getDownloadUrl(content, fragment.b1());
            MainFragment2.runDownloadRequest(fragment, false, tempItem, metaServerUri, true);
            return;
        }
        
        if (which == 1) {
            MainFragment2.bindPropertiesDialog(fragment, content);
            fragment.bottomSheet.setState(6);
        }
    }
}
