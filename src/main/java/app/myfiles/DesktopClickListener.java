/*
 * Opens MoveCopyActivity on the "desktop" quick-access location when the view is clicked. It
 * passes a bundle under "key_data" and uses request code 1001, which
 * MyFilesFragment2.onActivityResult watches for.
 */
package app.myfiles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.shared.AppState;

import org.elvinex.activities.MoveCopyActivity;
import org.elvinex.models.ListContent;

public class DesktopClickListener implements View.OnClickListener{
    public final MyFilesFragment2 fragment;

    public DesktopClickListener(MyFilesFragment2 myFilesFragment2) {
        this.fragment = myFilesFragment2;
    }
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.b1(), MoveCopyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_QA", true);
        bundle.putString("QA_PAHT", "desktop");

        // AppState.INSTANCE.listContent is overwritten only when a current list exists; otherwise
        // it keeps its previous value.
        if (AppState.hasCurrentList()) {
            ListContent listContent1 = AppState.getCurrentList();
            AppState.INSTANCE.listContent = listContent1;
        }
        // IS_COPY defaults to true when the fragment arguments lack it, and savedArgs must already
        // be set by w0.
        bundle.putBoolean("IS_COPY", fragment.savedArgs.getBoolean("IS_COPY", true));
        intent.putExtra("key_data", bundle);
        fragment.startActivityForResult(intent, 1001);
    }
}
