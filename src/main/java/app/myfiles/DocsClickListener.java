/*
 * Opens ListFilesActivity for the documents shortcut. The flags go in a Bundle stored under the
 * "key_data" extra, and the activity is started for a result delivered back to MyFilesFragment.
 */
package app.myfiles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.elvinex.activities.ListFilesActivity;

public class DocsClickListener implements View.OnClickListener {

    public final MyFilesFragment fragment;

    public DocsClickListener(MyFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.b1(), ListFilesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_QA", true);
        bundle.putString("QA_PAHT", "documents");
        intent.putExtra("key_data", bundle);
        // Request code 10010 is the same one the pictures shortcut uses.
        fragment.startActivityForResult(intent, 10010);
    }
}
