/*
 * Opens DashboardUploadActivity for a result, passing one nested Bundle under key_data. The bundle
 * marks the upload as quick access into documents and forwards IS_COPY from the fragment's
 * dataBundle.
 */
package app.myfiles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.elvinex.activities.DashboardUploadActivity;

public class UploadClickListener3 implements View.OnClickListener {
    public final FilesFragment fragment;

    public UploadClickListener3(FilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.b1(), DashboardUploadActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("IS_QA", true);
        extras.putString("QA_PAHT", "documents");
        // IS_COPY defaults to true when dataBundle has no such key.
        extras.putBoolean("IS_COPY", fragment.dataBundle.getBoolean("IS_COPY", true));
        intent.putExtra("key_data", extras);
        // The result comes back to this fragment with request code 1001.
        fragment.startActivityForResult(intent, 1001);
    }
}
