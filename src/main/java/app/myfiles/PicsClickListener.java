/*
 * Opens ListFilesActivity for the pictures shortcut. The flags travel in a Bundle under the
 * "key_data" extra, and the activity is started for a result returned to MyFilesFragment.
 */
package app.myfiles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.elvinex.activities.ListFilesActivity;

public class PicsClickListener implements View.OnClickListener {

    public final MyFilesFragment fragment;

    public PicsClickListener(MyFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.b1(), ListFilesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_QA", true);
        bundle.putString("QA_PAHT", "pictures");
        intent.putExtra("key_data", bundle);
        // Uses request code 10010, the same one as the documents shortcut.
        fragment.startActivityForResult(intent, 10010);
    }
}
