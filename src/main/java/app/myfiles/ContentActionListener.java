package app.myfiles;

import org.elvinex.models.Content;

import app.dialog.d;
import app.dialog.j;

public class ContentActionListener implements d {
    public final PropertiesSheetFragment fragment;
    public final Content content;

    public ContentActionListener(PropertiesSheetFragment fragment, Content content) {
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void a(j item, int position) {
        // Only position 0 acts, deleting this content. Any other position is ignored.
        switch (position) {
            case 0:
                PropertiesSheetFragment.deleteItem(fragment, content);
                break;
        }

    }
}
