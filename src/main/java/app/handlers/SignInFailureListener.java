package app.handlers;

import android.util.Log;

import org.elvinex.activities.LoginActivity;

import s.i.a.d.j.d;

public class SignInFailureListener implements d {
    public final LoginActivity activity;
    public SignInFailureListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Dismisses the progress dialog so a failed sign-in does not leave it showing, and logs the
     * exception.
     */
    @Override
    public void d(Exception e) {
        activity.dismissProgressDialog();
        Log.w("LoginActivity", "activitySignIn:onFailure", e);
    }
}
