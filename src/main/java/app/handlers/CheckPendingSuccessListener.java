/*
 * Success callback for a pending sign-in result: it casts the raw result to AuthResult, logs the
 * whole result and then the user's uid, and has AppleSignInActivity refresh its user info, the
 * same final step AppleSignInSuccessListener takes.
 */
package app.handlers;

import android.util.Log;

import org.elvinex.activities.AppleSignInActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;

public class CheckPendingSuccessListener implements OnSuccessListener {

    private final AppleSignInActivity activity;

    public CheckPendingSuccessListener(AppleSignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        AuthResult authResult = (AuthResult) o;
        Log.d(AppleSignInActivity.TAG, "checkPending:onSuccess:" + authResult);
        Log.d(AppleSignInActivity.TAG, "activitySignIn:onSuccess:" + authResult.getUser().getUid());
        activity.refreshUserInfo();
    }
}
