package app.handlers;

import android.util.Log;

import org.elvinex.activities.LoginActivity;

import com.google.android.gms.tasks.OnFailureListener;

public class SignInFailureListener implements OnFailureListener {
    public final LoginActivity activity;
    public SignInFailureListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the loader so a failed sign-in does not leave it showing, and logs the
     * exception.
     */
    @Override
    public void onFailure(Exception e) {
        activity.hideLoader();
        Log.w("LoginActivity", "activitySignIn:onFailure", e);
    }
}
