/*
 * Dialog button listener that calls FilePropertiesFragment.deleteItem again for the stored Content
 * item; which is not read, so any button triggers it.
 */
package app.player;

import android.content.DialogInterface;

import org.elvinex.models.Content;

public class RetryDeleteListener implements DialogInterface.OnClickListener{
    public final FilePropertiesFragment owner;
    public final Content content;

    public RetryDeleteListener(FilePropertiesFragment owner, Content content) {
        this.owner = owner;
        this.content = content;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        FilePropertiesFragment.deleteItem(owner, content);
    }
}
