/*
 * Move-or-copy destination picker hosting MyFilesFragment2, driven by the IS_COPY intent extra.
 * That flag chooses the Paste or Move label and is passed to the fragment as an argument. Any
 * pending AppState ListContent is moved into AppState.INSTANCE.listContent before the fragment is
 * created. The action button starts grey and disabled, and Cancel and the back arrow both finish.
 * Hardware back is not overridden, so it uses the default behaviour.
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
import app.myfiles.MyFilesFragment2;
import app.shared.AppState;

import org.elvinex.models.ListContent;

import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

public class MyfilesMoveCopyActivity extends AppCompatActivity {

    public MyFilesFragment2 destinationFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BaseActivity.lastActivityName = "";
        // enforce portrait orientation on phones
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_files_move_copy);
        final SharedPreferences sp = getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sp.edit();
        destinationFragment = new MyFilesFragment2();
        String folderName = getIntent().getStringExtra("TITLE");
        Bundle bundle1 = new Bundle();
        boolean isCopy = getIntent().getBooleanExtra("IS_COPY", false);
        // The pending list is moved into the singleton only when one exists; otherwise the field
        // is left unchanged.
        if (AppState.hasListContent()){
            ListContent listContent = AppState.takeListContent();
            AppState.INSTANCE.listContent = listContent;
        }
        bundle1.putBoolean("IS_COPY", isCopy);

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
        // IS_COPY defaults to false, so a missing extra labels the button Move.
        if (isCopy) {
            positiveBtn.setText("Paste");
        }else {
            positiveBtn.setText("Move");
        }

        positiveBtn.setBackground(
                getResources().getDrawable(R.drawable.bg_grey_dashboard));
        positiveBtn.setTextColor(getResources().getColor(R.color.roundedimagepaint));
        // While disabled the button receives no clicks; its listener only prompts for a
        // destination once enabled.
        positiveBtn.setEnabled(false);

        negativeBtn.setOnClickListener(view -> finish());
        positiveBtn.setOnClickListener(view -> {
            Toasty.info(MyfilesMoveCopyActivity.this, "Please select the destination...", Toast.LENGTH_SHORT).show();
        });

        findViewById(R.id.back_arrow).setOnClickListener(view -> finish());
        setTitle("");
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame, destinationFragment)
                .commit();
    }
}
