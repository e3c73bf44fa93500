/*
 * Opens MoveCopyActivity on the "downloads" quick-access location when the view is clicked. It
 * carries IS_COPY from the fragment arguments and publishes the current list to AppState before
 * launching with request code 1001.
 */
package app.myfiles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.shared.AppState;

import org.elvinex.activities.MoveCopyActivity;
import org.elvinex.models.ListContent;

public class DownloadsClickListener implements View.OnClickListener{
    public final MyFilesFragment2 fragment;

    public DownloadsClickListener(MyFilesFragment2 myFilesFragment2) {
        this.fragment = myFilesFragment2;
    }
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.b1(), MoveCopyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_QA", true);
        bundle.putString("QA_PAHT", "downloads");
        // Reads IS_COPY from savedArgs, defaulting to true, so w0 must have stored the arguments
        // before any click.
        bundle.putBoolean("IS_COPY", fragment.savedArgs.getBoolean("IS_COPY", true));

        if (AppState.hasCurrentList()) {
            ListContent listContent1 = AppState.getCurrentList();
            AppState.INSTANCE.listContent = listContent1;
        }
        intent.putExtra("key_data", bundle);
        fragment.startActivityForResult(intent, 1001);
    }
}
