package org.elvinex.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.idrive.elvinex.R;

/**
 * Activity that only shows the drawer home layout.
 */
public class DrawerActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lock to portrait unless running on a tablet.
        if (!getResources().getBoolean(R.bool.isTablet))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
        // Nothing is wired up here, so the layout alone decides what is shown.
        setContentView(R.layout.activity_drawer_home);
    }
}
