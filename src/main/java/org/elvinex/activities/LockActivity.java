package org.elvinex.activities;

import android.accounts.Account;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.shared.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import r.c0.t_2;

import s.h.a.a.a.m.b;
import s.h.a.a.a.m.e;
import s.i.a.d.b.a.d.c.a;

/**
 * Passcode lock screen.
 */
public class LockActivity extends b {

    public boolean changeMode = false;

    /**
     * Matches the dialog click-listener signature. Signs out of Google only when an account is
     * signed in, but always resets the stored session values, goes to login and cancels the
     * dialog.
     */
    public void logoutAndClearSession(final DialogInterface dialog, final int which) {
        GoogleSignInAccount acc = t_2.m0(this);
        e.b_3.e(null);
        if (acc != null) {
            // rebuild the default sign-in options and sign out with them
            GoogleSignInOptions defaultOptions = GoogleSignInOptions.t;
            new HashSet<>();
            new HashMap<>();
            t_2.x(defaultOptions);
            HashSet scopes = new HashSet<>(defaultOptions.f);
            boolean serverAuthCodeRequested = defaultOptions.i;
            boolean forceCodeForRefreshToken = defaultOptions.j;
            boolean idTokenRequested = defaultOptions.h;
            String serverClientId = defaultOptions.k;
            Account account = defaultOptions.g;
            String hostedDomain = defaultOptions.l;
            Map<Integer, a> extensions = GoogleSignInOptions.t(defaultOptions.m);
            String logSessionId = defaultOptions.n;
            // When the scope set holds both s and r_3, r_3 is dropped so only s is kept.
            if (scopes.contains(GoogleSignInOptions.s) && scopes.contains(GoogleSignInOptions.r_3)) {
                scopes.remove(GoogleSignInOptions.r_3);
            }
            if (idTokenRequested && (account == null || !scopes.isEmpty())) {
                scopes.add(GoogleSignInOptions.q);
            }
            // The new options copy every field read from the default options, so sign-out uses the
            // same settings apart from the scope adjustments.
            t_2.g0(this, new GoogleSignInOptions(3, new ArrayList<>(scopes), account, idTokenRequested,
                    serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId, hostedDomain,
                    extensions, logSessionId)).c();
        }

        // Each commit writes synchronously, so the transaction id is persisted before the login
        // flag is cleared.
        SharedPreferences.Editor prefsEditor = getSharedPreferences("my_app", 0).edit();
        prefsEditor.putInt("TRANSACTION_ID_INT", 0);
        prefsEditor.commit();
        prefsEditor.putBoolean("LOGIN_LOGOUT", false);
        prefsEditor.commit();
        AppInfo.redirectToLogin(this, true);
        dialog.cancel();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only when p is 0 or listed in a(). Otherwise it stays open, and
        // when p is 4 control goes to r.h.j.a.i instead.
        if (!(a().contains(p) || 0 == p)) {
            if (4 == p) {
                r.h.j.a.i(this);
            }

            return;
        } else if (4 == p){
            // When p is 4 and back is allowed, the flag is set and the v_3 broadcast is sent
            // before finishing.
            e.b_3.f(true);
            (r.t.a.a.a(this)).c(new Intent().setAction(v_3));
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait; tablets keep any orientation.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

        // Checked once at creation; h_3 is not updated if e.b_3.c() changes later.
        if (e.b_3.c()) {
            h_3.setVisibility(View.VISIBLE);
        } else {
            h_3.setVisibility(View.GONE);
        }

        // Defaults to false when the extra is absent; PasscodeActivity sets it only for type 2.
        changeMode = getIntent().getBooleanExtra("change", false);
    }

    /**
     * Cancels the dialog.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void e() {
        super.e();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on every pause, not only when leaving for good.
        BaseActivity.lastActivityName = "";
    }
}
