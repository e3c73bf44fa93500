/*
 * Starts MoveCopyActivity for the "pictures" path, packing the options into a Bundle under the
 * "key_data" extra and launching for a result with request code 1001, so the result returns to the
 * fragment's onActivityResult.
 */
package app.myfiles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.shared.AppState;

import org.elvinex.activities.MoveCopyActivity;
import org.elvinex.models.ListContent;

public class PicturesMoveCopyClickListener implements View.OnClickListener {
    public final MyFilesFragment2 fragment;
    public PicturesMoveCopyClickListener(MyFilesFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.b1(), MoveCopyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_QA", true);
        bundle.putString("QA_PAHT", "pictures");
        // IS_COPY falls back to true when savedArgs holds no such key.
        bundle.putBoolean("IS_COPY", fragment.savedArgs.getBoolean("IS_COPY", true));
        // Only when AppState has pending list content is it taken and stored on
        // AppState.INSTANCE.listContent; otherwise that field is left as it is.
        if (AppState.hasListContent()) {
            ListContent listContent = AppState.takeListContent();
            AppState.INSTANCE.listContent = listContent;
        }

        intent.putExtra("key_data", bundle);
        fragment.startActivityForResult(intent, 1001);
    }
}
