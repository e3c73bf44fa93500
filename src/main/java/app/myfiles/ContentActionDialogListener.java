package app.myfiles;

import app.util.HelperClass;

import org.elvinex.models.Content;

import app.dialog.d;
import app.dialog.j;

public class ContentActionDialogListener implements d {
    public final MainFragment fragment;
    public final Content content;

    public ContentActionDialogListener(MainFragment fragment, Content content) {
        this.fragment = fragment;
        this.content = content;
    }

    /**
     * Position 0 downloads using a copy of the content, and position 1 fills and opens the
     * properties sheet. Any other position does nothing.
     */
    @Override
    public void a(j item, int position) {
        switch (position) {
            case 0:
                MainFragment.runRequestDownload(fragment, false, HelperClass.copyContent(content), HelperClass.getDownloadUrl(content, fragment.b1()), true);
                break;
            case 1:
                MainFragment.bindProperties(fragment, content);
                fragment.propertiesSheet.O(6);
                break;
        }
    }
}
