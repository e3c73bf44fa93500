package org.elvinex.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.myfiles.MainFragment;
import app.shared.AppInfo;
import app.util.HelperClass;

import java.util.ArrayList;

import org.elvinex.models.ConfigSettings;

import r.b.k.c;
import r.b.m.a.d;

import s.i.c.j;

/**
 * Drawer home screen. Hosts MainFragment in R.id.frame, and the navigation header shows the user
 * and machine names from the stored config.
 */
public class MainActivity extends BaseActivity implements NavigationView.a {
    public TextView machineNameView;
    public Toolbar toolbar;
    public MainFragment drawerFragment;

    /**
     * Resets the same session values as the lock screen but does no Google sign-out and does not
     * cancel the dialog.
     */
    public void logoutAndClearSession(final DialogInterface dialog, final int which) {
        SharedPreferences preferences = getSharedPreferences("my_app", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putInt("TRANSACTION_ID_INT", 0);
        prefsEditor.commit();
        prefsEditor.putBoolean("LOGIN_LOGOUT", false);
        prefsEditor.commit();
        AppInfo.redirectToLogin(this, true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_home);
        toolbar = findViewById(R.id.toolbar);
        U(toolbar);
        drawerFragment = new MainFragment();
        // The fragment gets the toolbar before it is shown.
        drawerFragment.toolbar = toolbar;
        final SharedPreferences sp = getSharedPreferences("my_app", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sp.edit();


        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        c toggle = new c(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // register the toggle as a drawer listener and sync its indicator
        if (drawerLayout.x == null) {
            drawerLayout.x = new ArrayList<>();
        }
        drawerLayout.x.add(toggle);
        // The indicator starts at 1.0 when b.n(8388611) is true, otherwise 0.0. The content
        // description below follows the same test.
        toggle.e(toggle.b.n(8388611) ? 1.0f : 0.0f);
        if (toggle.e) {
            d arrowDrawable = toggle.c;
            int contentDescription = toggle.b.n(8388611) ? toggle.g : toggle.f;
            // Logged at most once, because i stays true after the first warning.
            if (!toggle.i && !toggle.a.b()) {
                Log.w("ActionBarDrawerToggle",
                        "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
                toggle.i = true;
            }
            toggle.a.a(arrowDrawable, contentDescription);
        }

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.k_2.f.getChildAt(0);
        TextView nameView = headerView.findViewById(R.id.name);
        machineNameView = headerView.findViewById(R.id.machie);

        j gson = new j();
        // If parsing the stored text yields null, a default ConfigSettings is used, so the header
        // never reads from a null model.
        ConfigSettings model = gson.b(sp.
                getString("CONFIG_MODEL", ""), ConfigSettings.class);
        ConfigSettings configSettings;
        String nick;
        if (model == null) {
            configSettings = new ConfigSettings();
        } else {
            configSettings = model;
        }
        nick = configSettings.userName;

        nameView.setText(HelperClass.toTitleCase(nick));

        // The stored config is parsed a second time for the machine name, with the same null
        // fallback.
        ConfigSettings machineModel = gson.b(sp.getString(
                "CONFIG_MODEL", ""), ConfigSettings.class);
        machineNameView.setText(
                (machineModel == null ? new ConfigSettings() : machineModel).ag_name);
        showFragment(drawerFragment);
    }

    /**
     * Cancels the dialog.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Cancels the dialog.
     */
    public static void dismissDialog2(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    @Override
    public void showFragment(final Fragment fragment) {
        // Posted to the handler so the transaction runs after the current main-thread message,
        // e.g. after onCreate returns.
        new Handler().post(() -> L()
                .f()
                .i(R.id.frame, fragment)
                .d());
    }

    @Override
    public void onBackPressed() {
        // The fragment navigates up first, then an open drawer is closed. This method never
        // finishes the activity; that is left to the fragment.
        MainFragment baseActivity = drawerFragment;
        baseActivity.navigateUp();
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.n(8388611)) {
            drawerLayout.b(8388611);
        }
    }
}
