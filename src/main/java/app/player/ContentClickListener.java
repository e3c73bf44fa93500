/*
 * Dialog button listener that keeps a fragment and a Content item and, on any button click, asks
 * that fragment to download the item.
 */
package app.player;

import android.content.DialogInterface;

import org.elvinex.models.Content;

public class ContentClickListener implements DialogInterface.OnClickListener {
        public final ImageSliderFragment owner;
    public final Content content;

            public ContentClickListener(ImageSliderFragment imageSliderFragment, Content content) {
        this.owner = imageSliderFragment;
        this.content = content;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.downloadFile(content);
    }
}
