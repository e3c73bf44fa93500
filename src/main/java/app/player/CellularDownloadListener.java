package app.player;

import android.content.DialogInterface;

import org.elvinex.models.Content;

/**
 * The "Download" button of FilePropertiesFragment's cellular-data prompt: closes the prompt and
 * downloads the content given at construction.
 */
public class CellularDownloadListener implements DialogInterface.OnClickListener {
    public final FilePropertiesFragment owner;
    public final Content content;

    public CellularDownloadListener(FilePropertiesFragment owner, Content content) {
        this.owner = owner;
        this.content = content;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.downloadFile(content);
    }
}
