package app.handlers;

import android.util.Log;

import org.elvinex.activities.LoginActivity;

import com.google.android.gms.tasks.OnFailureListener;

public class LoginFailureListener implements OnFailureListener {

    public final LoginActivity activity;

    public LoginFailureListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception exception) {
        activity.hideLoader();
        Log.w(TAG, "checkPending:onFailure", exception);
    }

    private static final String TAG = "LoginActivity";
}
