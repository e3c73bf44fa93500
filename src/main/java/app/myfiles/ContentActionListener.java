/*
 * Acts on a pick from the action list shown for one Content item. Position 0 deletes that item
 * through PropertiesSheetFragment.deleteItem, and any other position does nothing.
 */
package app.myfiles;

import org.elvinex.models.Content;

import app.dialog.ItemClickCallback;
import app.dialog.ActionItem;

public class ContentActionListener implements ItemClickCallback {
    public final PropertiesSheetFragment fragment;
    public final Content content;

    public ContentActionListener(PropertiesSheetFragment fragment, Content content) {
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        switch (position) {
            case 0:
                PropertiesSheetFragment.deleteItem(fragment, content);
                break;
        }

    }
}
