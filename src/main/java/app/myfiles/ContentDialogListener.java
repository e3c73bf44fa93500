/*
 * Runs the two choices of the menu for one Content item on its PropertiesSheetFragment: the first
 * downloads the item, the second shows its details. Any other position does nothing.
 */
package app.myfiles;

import app.util.HelperClass;

import org.elvinex.models.Content;

import app.dialog.ItemClickCallback;
import app.dialog.ActionItem;

/**
 * Handles the choices of the menu dialog shown for a <code>Content</code> item.
 */

public class ContentDialogListener implements ItemClickCallback {
    public final Content content;
    public final PropertiesSheetFragment parentFragment;

    public ContentDialogListener(PropertiesSheetFragment context, Content content) {
        this.parentFragment = context;
        this.content = content;
    }

    @Override
    public void onItemClick(ActionItem dialog, int position)  {
        if (position==0){
            // The download flow receives the result of copyContent, while the download URL is
            // still built from the held content and the fragment's context.
            Content c=HelperClass.copyContent(content);
            PropertiesSheetFragment.downloadFlow(parentFragment,false,c,HelperClass.getDownloadUrl(content,parentFragment.b1()),true);
        }
        else if (position == 1) {
            PropertiesSheetFragment.showDetails(this.parentFragment, this.content);
            // The bottom sheet is moved to another state after the details are shown, through the
            // fragment's sheetBehavior.
            this.parentFragment.sheetBehavior.setState(6);
        }
    }
}
