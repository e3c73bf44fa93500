/*
 * Hosts a MoveCopyFragment for choosing a destination folder. onCreate copies selected flags and
 * strings from the "key_data" intent bundle into fresh fragment arguments, moves any pending
 * ListContent into AppState.INSTANCE.listContent, then places the fragment in the frame container.
 * Back presses go to the fragment's navigateBack rather than finishing, while the toolbar back
 * arrow finishes directly.
 */
package org.elvinex.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.idrive.elvinex.R;

import app.myfiles.MoveCopyFragment;
import app.shared.AppState;

import org.elvinex.models.ListContent;

import es.dmoral.toasty.Toasty;

/**
 * Hosts the folder picker fragment used to choose a destination.
 */
public class DashboardUploadActivity extends AppCompatActivity {

    // ─────────────────────────────────────────────────────────────────────────
    // State
    // ─────────────────────────────────────────────────────────────────────────

    /** The inline folder-picker fragment hosted in this activity. */
    public MoveCopyFragment uploadFragment;

    // ─────────────────────────────────────────────────────────────────────────
    // Lifecycle
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lock to portrait unless running on a tablet.
        if (!getResources().getBoolean(R.bool.isTablet))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_move_copy);

        getSharedPreferences("my_app", MODE_PRIVATE).edit();

        uploadFragment = new MoveCopyFragment();

        getIntent().getStringExtra("TITLE");
        Bundle bundle = getIntent().getBundleExtra("key_data");

        // When the bundle is missing, the fragment gets no arguments and an error toast shows, but
        // the fragment is still attached below.
        if (bundle != null) {
            Bundle data = new Bundle();
            // Absent keys fall back to Bundle defaults: false for the booleans and null for
            // KEY_NAME and QA_PAHT.
            data.putBoolean("all",   bundle.getBoolean("all", false));
            data.putBoolean("IS_COPY", bundle.getBoolean("IS_COPY"));
            // The pending list content is taken only when hasListContent reports one, so an
            // existing AppState.INSTANCE.listContent is left unchanged otherwise.
            if (AppState.hasListContent()) {
                ListContent mainContent=AppState.takeListContent();
                AppState.INSTANCE.listContent = mainContent;
            }
            data.putString("KEY_NAME",(bundle.getString("KEY_NAME")));
            data.putString("QA_PAHT",(bundle.getString("QA_PAHT")));
            data.putBoolean("IS_QA",bundle.getBoolean("IS_QA"));
            TextView dialogTitle = (TextView) findViewById(com.facebook.stetho.R.id.title);
            TextView titleCenter = (TextView) findViewById(R.id.title_center);
            dialogTitle.setText("Select the destination");
            // Selecting the title lets a long title scroll as a marquee.
            dialogTitle.setSelected(true);
            // Arguments are set before the commit below attaches the fragment.
            uploadFragment.setArguments(data);
        } else {
            Log.d("DashboardUploadActivity", "init: bundle is null");
            Toasty.error(this, "Error ", 0, true).show();
        }

        findViewById(R.id.back_arrow).setOnClickListener(view -> finish());

        // System title bar not needed — our custom layout handles titles.
        setTitle("");

        // Show the folder-picker fragment inline.
        FragmentManager manager = getSupportFragmentManager();
        // The transaction is not added to the back stack, so the fragment manager has nothing to
        // pop and back handling rests entirely on onBackPressed.
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.frame, uploadFragment, null);
        ft.commit();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Back navigation — delegate to the fragment
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public void onBackPressed() {
        // Let the fragment handle back navigation.
        uploadFragment.navigateBack();
    }
}
