/*
 * Passcode screen built on the lollipin AppLockActivity base, which drives PIN entry while this
 * subclass changes back handling, the forgot-passcode link and sign-out. showForgotDialog wires
 * its Sign out button to logoutAndClearSession. That method clears the lock passcode, signs out of
 * Google when an account is signed in, resets the session values in the "my_app" preferences and
 * redirects to login. onCreate runs the base setup and then reads the "change" extra into
 * changeMode. onPause blanks the shared BaseActivity.lastActivityName.
 */
package org.elvinex.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.omadahealth.lollipin.lib.managers.AppLockActivity;
import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.shared.AppInfo;

/**
 * Passcode lock screen.
 */
public class LockActivity extends AppLockActivity {

    /**
     * Set from the "change" intent extra in onCreate; stays false when the extra is absent.
     */
    public boolean changeMode = false;

    /**
     * Dialog callback for Sign out. The passcode is cleared first, and the Google sign-out runs
     * only when GoogleSignIn reports a last signed-in account.
     */
    public void logoutAndClearSession(final DialogInterface dialog, final int which) {
        GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(this);
        LockManager.getInstance().getAppLock().setPasscode(null);
        if (acc != null) {
            // rebuild the default sign-in options and sign out with them
            GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()).signOut();
        }

        // Uses the same "my_app" file as MainActivity. Each commit writes synchronously, so both
        // values are stored before redirectToLogin runs.
        SharedPreferences.Editor prefsEditor = getSharedPreferences("my_app", 0).edit();
        prefsEditor.putInt("TRANSACTION_ID_INT", 0);
        prefsEditor.commit();
        prefsEditor.putBoolean("LOGIN_LOGOUT", false);
        prefsEditor.commit();
        AppInfo.redirectToLogin(this, true);
        // The dialog is cancelled only after the redirect has been requested.
        dialog.cancel();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless mType is a backable type or 0. In that blocked case, mType 4
        // closes the whole task with finishAffinity instead of doing nothing.
        if (!(getBackableTypes().contains(mType) || 0 == mType)) {
            if (4 == mType) {
                ActivityCompat.finishAffinity(this);
            }

            return;
        } else if (4 == mType){
            LockManager.getInstance().getAppLock().setPinChallengeCancelled(true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction(ACTION_CANCEL));
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation is requested on phones before super.onCreate builds the screen.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

        // The forgot link appears only when a passcode exists, because with none set there is
        // nothing to recover.
        if (LockManager.getInstance().getAppLock().isPasscodeSet()) {
            mForgotTextView.setVisibility(View.VISIBLE);
        } else {
            mForgotTextView.setVisibility(View.GONE);
        }

        changeMode = getIntent().getBooleanExtra("change", false);
    }

    /**
     * Cancels the dialog.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    @Override
    public void onPinCodeError() {
        super.onPinCodeError();
    }

    @Override
    public void onPinCodeSuccess() {
        super.onPinCodeSuccess();
    }

    /**
     * "Forgot passcode?" offers to sign out, which clears the passcode and the session
     * (logoutAndClearSession); cancelling closes the dialog.
     */
    @Override
    public void showForgotDialog() {
        // Both buttons use method references whose signature matches
        // DialogInterface.OnClickListener.
        new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                .setTitle("Forgot passcode?")
                .setMessage("Sign out to remove the passcode. You will need to sign in again.")
                .setPositiveButton("Sign out", this::logoutAndClearSession)
                .setNegativeButton("Cancel", LockActivity::dismissDialog)
                .show();
    }

    @Override
    public void onPinFailure(int attempts) {
    }

    @Override
    public void onPinSuccess(int attempts) {
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseActivity.lastActivityName = "";
    }
}
