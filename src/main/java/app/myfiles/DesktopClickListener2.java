/*
 * Opens the desktop quick access folder in DashboardUploadActivity when its tile is clicked.
 */
package app.myfiles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.elvinex.activities.DashboardUploadActivity;

public class DesktopClickListener2 implements View.OnClickListener {
    public final FilesFragment owner;

    public  DesktopClickListener2(FilesFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public  void onClick(View view) {

        Intent intent = new Intent(owner.b1(), DashboardUploadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_QA", true);
        bundle.putString("QA_PAHT", "desktop");
        // IS_COPY is carried over from the fragment's arguments and defaults to true when the key
        // is absent.
        bundle.putBoolean("IS_COPY",owner.dataBundle.getBoolean("IS_COPY", true));
        intent.putExtra("key_data", bundle);
        // Request code 1001 matches FilesFragment.onActivityResult, which finishes the host
        // activity on RESULT_OK.
        owner.startActivityForResult(intent,1001);
    }
}
