/*
 * Destination picker for moving or copying a list of files. It reads the "key_data" bundle, copies
 * IS_COPY, KEY_NAME, QA_PAHT and IS_QA into arguments for FileListFragment2, and shows the
 * fragment in the frame. Any ListContent waiting in AppState is taken and stored in
 * AppState.INSTANCE.listContent. Hardware back goes to the fragment's navigateBack, while the back
 * arrow closes the activity.
 */
package org.elvinex.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.idrive.elvinex.R;

import app.myfiles.FileListFragment2;
import app.shared.AppState;

import org.elvinex.models.ListContent;

import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

public class MoveCopyActivity extends AppCompatActivity {

    public FileListFragment2 destinationFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // enforce portrait orientation on phones
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_copy);
        final SharedPreferences sp = getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sp.edit();
        destinationFragment = new FileListFragment2();
        String folderName = getIntent().getStringExtra("TITLE");
        Bundle bundle = getIntent().getBundleExtra("key_data");
        // Without key_data, an error toast is shown and the fragment is still attached, but with
        // no arguments set.
        if (bundle != null) {
            Bundle bundle1 = new Bundle();
            boolean isCopy = bundle.getBoolean("IS_COPY");
            bundle1.putBoolean("IS_COPY", isCopy);
            // takeListContent moves the pending list into the singleton field. When nothing is
            // pending, the field keeps its current value.
            if (AppState.hasListContent()) {
                ListContent listContent = AppState.takeListContent();
                AppState.INSTANCE.listContent = listContent;
            }
            String keyName = bundle.getString("KEY_NAME");
            bundle1.putString("KEY_NAME", keyName);
            bundle1.putString("QA_PAHT", bundle.getString("QA_PAHT"));
            bundle1.putBoolean("IS_QA", bundle.getBoolean("IS_QA"));
            TextView title = findViewById(R.id.title);
            TextView centerTitle = findViewById(R.id.title_center);
            // The title is a fixed prompt; folderName from the TITLE extra is not shown.
            String titleCenterString = "Select the destination";
            title.setText(titleCenterString);
            title.setSelected(true);
            destinationFragment.setArguments(bundle1);
        } else {
            Log.d("MoveCopyActivity", "init: bundle is null");
            Toasty.error(this, "Error ", Toast.LENGTH_SHORT, true).show();
        }

        // The back arrow finishes directly, unlike the hardware back, which is handed to the
        // fragment.
        findViewById(R.id.back_arrow).setOnClickListener(view -> finish());
        setTitle("");
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame, destinationFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // finish is never called here, so leaving this way depends on the fragment or the back
        // arrow.
        FileListFragment2 fileListFragment = destinationFragment;
        fileListFragment.navigateBack();
    }
}
