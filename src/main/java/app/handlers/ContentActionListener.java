/*
 * Dialog button listener that, on any button, asks SharedScreenActivity to unshare one content
 * item at its list position. The item and position are fixed at construction, so each listener
 * must be built for the item its dialog is about.
 */
package app.handlers;

import android.content.DialogInterface;

import org.elvinex.activities.SharedScreenActivity;
import org.elvinex.models.SharedContent;

public class ContentActionListener implements DialogInterface.OnClickListener {
    private final SharedScreenActivity activity;
    private final SharedContent content;
    private final int position;

    public ContentActionListener(SharedScreenActivity activity, SharedContent content, int position) {
        this.activity = activity;
        this.content = content;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedScreenActivity.unshareContent(activity, content, position);
    }
}
