/*
 * Opens DashboardUploadActivity for a result when clicked. It passes a "key_data" bundle with
 * IS_QA set, QA_PAHT set to "downloads", and the fragment's IS_COPY flag, and the reply comes back
 * under request code 1001.
 */
package app.myfiles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.elvinex.activities.DashboardUploadActivity;

public class UploadClickListener2 implements View.OnClickListener {
    public final FilesFragment fragment;

    public UploadClickListener2(FilesFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.b1(), DashboardUploadActivity.class);
        Bundle args =  new Bundle();
        args.putBoolean("IS_QA", true);
        args.putString("QA_PAHT", "downloads");
        // IS_COPY falls back to true when the fragment's dataBundle has no such key.
        args.putBoolean("IS_COPY", fragment.dataBundle.getBoolean("IS_COPY", true));
        intent.putExtra("key_data", args);
        fragment.startActivityForResult(intent, 1001);

    }
}
