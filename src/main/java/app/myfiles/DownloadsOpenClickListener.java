/*
 * On click, opens ListFilesActivity on the downloads location. The options are nested in a Bundle
 * under "key_data", and the result returns to the fragment as request 10010.
 */
package app.myfiles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.elvinex.activities.ListFilesActivity;

public class DownloadsOpenClickListener implements View.OnClickListener {
    public final MyFilesFragment fragment;

    public DownloadsOpenClickListener(MyFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.b1(), ListFilesActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_QA", true);
        // The receiving screen must read this exact key string.
        bundle.putString("QA_PAHT", "downloads");
        intent.putExtra("key_data", bundle);
        this.fragment.startActivityForResult(intent, 10010);
    }
}
