/*
 * Home screen with a navigation drawer hosting MainFragment. onCreate sets up the toolbar and
 * drawer toggle and passes the intent's "key_data" parcelable to the fragment, with a "homeDir"
 * flag saying whether it was present. It fills the drawer header with the user name and machine
 * name parsed from the JSON "CONFIG_MODEL" preference, then posts the fragment transaction. The
 * drawer's sign-out item asks for confirmation and then resets session values and redirects to
 * login. The machine-name item opens a rename dialog. Back always asks the fragment to navigate
 * up, and also closes the drawer when it is open.
 */
package org.elvinex.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.handlers.NameEditSaveListener;
import app.myfiles.MainFragment;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.util.HelperClass;

import org.elvinex.models.ConfigSettings;

import com.google.gson.Gson;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Header label for the machine name; the rename dialog is prefilled from its current text.
     */
    public TextView machineNameView;
    public Toolbar toolbar;
    /**
     * Kept so onBackPressed can call navigateUp on the same fragment instance that was shown.
     */
    public MainFragment drawerFragment;

    /**
     * Resets the transaction id to 0 and LOGIN_LOGOUT to false, committing each synchronously
     * before redirecting. Unlike LockActivity's version, it leaves the passcode and Google account
     * untouched.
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
        setSupportActionBar(toolbar);
        drawerFragment = new MainFragment();
        // The toolbar is handed to the fragment before the fragment is attached.
        drawerFragment.toolbar = toolbar;
        // A home entry (key_data, a HomeNavModel) makes the fragment list that category.
        Bundle arguments = new Bundle();
        // homeDir is true exactly when the intent carries key_data; without it the stored
        // parcelable is null.
        arguments.putBoolean("homeDir", getIntent().hasExtra("key_data"));
        arguments.putParcelable("key_data", getIntent().getParcelableExtra("key_data"));
        drawerFragment.setArguments(arguments);
        final SharedPreferences sp = getSharedPreferences("my_app", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sp.edit();


        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // register the toggle as a drawer listener and sync its indicator
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        TextView nameView = headerView.findViewById(R.id.name);
        machineNameView = headerView.findViewById(R.id.machie);

        Gson gson = new Gson();
        ConfigSettings model = gson.fromJson(sp.
                getString("CONFIG_MODEL", ""), ConfigSettings.class);
        ConfigSettings configSettings;
        String nick;
        // When parsing yields null, a fresh ConfigSettings supplies the default userName.
        if (model == null) {
            configSettings = new ConfigSettings();
        } else {
            configSettings = model;
        }
        nick = configSettings.userName;

        // The name is title-cased by HelperClass before display.
        nameView.setText(HelperClass.toTitleCase(nick));

        // The same preference is parsed a second time for ag_name, using the same null fallback to
        // a new ConfigSettings.
        ConfigSettings machineModel = gson.fromJson(sp.getString(
                "CONFIG_MODEL", ""), ConfigSettings.class);
        machineNameView.setText(
                (machineModel == null ? new ConfigSettings() : machineModel).ag_name);
        // showFragment posts the transaction instead of committing inline.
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
        // new Handler() binds to the calling thread's looper, here the main thread, so the replace
        // commits on a later message after onCreate returns.
        new Handler().post(() -> getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame, fragment)
                .commit());
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every path returns false, which tells NavigationView not to mark the tapped item as
        // selected.
        if (item.getItemId() == R.id.nav_sign_out) {
            new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                    .setMessage("Are you sure you want to sign out?")
                    .setPositiveButton("Ok", this::logoutAndClearSession)
                    .setNegativeButton("Cancel", MainActivity::dismissDialog)
                    .show();
        } else if (item.getItemId() == R.id.nav_machine_name) {
            // The machine name is edited in the rename dialog; Save stores it through
            // NameEditSaveListener.
            View view = getLayoutInflater().inflate(R.layout.rename_dialog, null);
            TextView nameInput = view.findViewById(R.id.edt);
            nameInput.setText(machineNameView.getText());
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle).setView(view).show();
            // The save listener receives the activity, a new RsInfoRepository, the input field and
            // the open dialog.
            view.findViewById(R.id.save).setOnClickListener(new NameEditSaveListener(this, new RsInfoRepository(this), nameInput, dialog));
            // Cancel only dismisses the dialog; nothing is stored.
            view.findViewById(R.id.cancel).setOnClickListener(clicked -> dialog.cancel());
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // navigateUp runs on every back press, even when the drawer is open. super.onBackPressed
        // is never called, so this method does not finish the activity.
        MainFragment baseActivity = drawerFragment;
        baseActivity.navigateUp();
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout.closeDrawer(8388611);
        }
    }
}
