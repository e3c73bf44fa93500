/*
 * Upload-destination picker hosting FilesFragment. The IS_COPY and "all" intent booleans are
 * passed as fragment arguments, and a fixed title is set. The Upload button starts grey and
 * disabled, and reads "Upload All" when the ALL_PHOTO_VIDEO preference is true. Its own click
 * listener only shows a toast asking for a destination. Both Cancel and the back arrow finish the
 * activity.
 */
package org.elvinex.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.myfiles.FilesFragment;

import org.elvinex.appController.App;

import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

public class MyfileUploadActivity extends AppCompatActivity {

    public FilesFragment destinationFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared static name is cleared before super.onCreate runs.
        BaseActivity.lastActivityName = "";
        // enforce portrait orientation on phones
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_files_upload);
        final SharedPreferences sp = getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sp.edit();
        destinationFragment = new FilesFragment();
        getIntent().getStringExtra("TITLE");
        Bundle bundle1 = new Bundle();
        // Missing extras default to false, so a plain launch gives the fragment IS_COPY=false and
        // all=false.
        bundle1.putBoolean("IS_COPY", getIntent().getBooleanExtra("IS_COPY", false));
        bundle1.putBoolean("all", getIntent().getBooleanExtra("all", false));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView title = findViewById(R.id.title);
        TextView tx = findViewById(R.id.title_center);
        String txt = "Select the destination";
        title.setText(txt);
        title.setSelected(true);

        destinationFragment.setArguments(bundle1);
        Button negativeBtn = findViewById(R.id.cancel);
        Button positiveBtn = findViewById(R.id.copy_move);

        // Reads the same "my_app" file through App.instance rather than through this activity.
        SharedPreferences sharedPreferences = App.instance.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor1 = sharedPreferences.edit();
        positiveBtn.setText(sharedPreferences.getBoolean("ALL_PHOTO_VIDEO", false) ? "Upload All" : "Upload");

        positiveBtn.setBackground(
                getResources().getDrawable(R.drawable.bg_grey_dashboard));
        positiveBtn.setTextColor(getResources().getColor(R.color.roundedimagepaint));
        // A disabled button receives no clicks, so the toast listener below runs only after
        // something enables the button.
        positiveBtn.setEnabled(false);

        negativeBtn.setOnClickListener(view -> finish());
        positiveBtn.setOnClickListener(view -> {
            Toasty.info(MyfileUploadActivity.this, "Please select the destination...", Toast.LENGTH_SHORT).show();
        });

        findViewById(R.id.back_arrow).setOnClickListener(view -> finish());
        setTitle("");
        // The transaction is committed inline here, unlike the Handler-posted commit in
        // MainActivity.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame, destinationFragment)
                .commit();
    }
}
