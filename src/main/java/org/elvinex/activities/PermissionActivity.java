/*
 * Storage-permission prompt. Tapping the card requests read and write external storage under
 * request code 786 on API 23 and later. When both are granted, back is invoked to close the
 * screen. When they are denied and the system would not show a rationale for the first permission,
 * a non-cancelable dialog offers SETTINGS, which opens this app's details page.
 */
package org.elvinex.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.idrive.elvinex.R;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class PermissionActivity extends AppCompatActivity {

    public CardView allowPermissionCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // enforce portrait orientation on phones
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        allowPermissionCard = findViewById(R.id.card_view_allow_permission);
        // The method reference matches View.OnClickListener, which takes the clicked view.
        allowPermissionCard.setOnClickListener(this::requestStoragePermissions);
    }

    public void requestStoragePermissions(View v) {
        // Below API 23 nothing is requested, because storage permissions there are granted at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]
                    {
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    786);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode != 786) { return; }

        // Success needs both results granted, read at index 0 and write at 1, in the order they
        // were requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            // Calls the default back handling, which finishes this activity.
            onBackPressed();

            return;
        } else if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions.length <= 0) {
            return;
        }

        // After a denial, a false rationale result means the system will not prompt again, so
        // settings is the only route left. Only the first permission is checked.
        if (!shouldShowRequestPermissionRationale(permissions[0])) {
            AlertDialog.Builder builder = new AlertDialog
                    .Builder(PermissionActivity.this, R.style.AlertDialog);
            builder.setTitle("Change Permissions in Settings");
            builder.setMessage(
                    new StringBuilder("\nClick SETTINGS to Manually Set\n"
                            + "Permissions to use ")
                            .append(getString(R.string.app_name)).toString());
            // Because the dialog is not cancelable, only the SETTINGS button dismisses it.
            builder.setCancelable(false);
            android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    // Request code 1000 is not handled anywhere in this class.
                    startActivityForResult(intent, 1000);
                }
            };
            builder.setPositiveButton("SETTINGS", listener);
            builder.create().show();
        }
    }
}
