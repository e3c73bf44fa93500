/*
 * Opens DashboardUploadActivity for a result with request code 1001. Under "key_data" it passes a
 * bundle that sets IS_QA, gives "QA_PAHT" the value "pictures", and carries the fragment's IS_COPY
 * flag, which defaults to true when the dataBundle lacks the key.
 */
package app.myfiles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.elvinex.activities.DashboardUploadActivity;

public class UploadClickListener implements View.OnClickListener {
    public final FilesFragment fragment;

    public UploadClickListener(FilesFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick (View v){
        Intent intent = new Intent(fragment.b1(), DashboardUploadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_QA", true);
        bundle.putString("QA_PAHT", "pictures");
        bundle.putBoolean("IS_COPY", fragment.dataBundle.getBoolean("IS_COPY", true));
        intent.putExtra("key_data", bundle);
        fragment.startActivityForResult(intent, 1001);
    }

}
