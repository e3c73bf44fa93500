package app.handlers;

import android.util.Log;

import org.elvinex.activities.LoginActivity;

import s.i.a.d.j.d;

public class LoginFailureListener implements d {

    public final LoginActivity activity;

    public LoginFailureListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void d(Exception exception) {
        activity.hideLoader();
        Log.w(TAG, "checkPending:onFailure", exception);
    }

    private static final String TAG = "LoginActivity";
}
