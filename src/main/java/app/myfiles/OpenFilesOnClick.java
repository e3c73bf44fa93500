/*
 * Opens ListFilesActivity with a key_data bundle that sets IS_QA to true and QA_PAHT to desktop.
 * It starts the activity for a result with request code 10010, which the fragment's result handler
 * receives with the reply.
 */
package app.myfiles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.elvinex.activities.ListFilesActivity;

public class OpenFilesOnClick implements View.OnClickListener {

    public final MyFilesFragment host;

    public OpenFilesOnClick(MyFilesFragment host)
    {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(host.b1(), ListFilesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_QA", true);
        bundle.putString("QA_PAHT", "desktop");
        intent.putExtra("key_data", bundle);
        host.startActivityForResult(intent, 10010);
    }
}
