/*
 * Success callback for the activity sign-in task: it casts the untyped result to AuthResult, logs
 * the signed-in user's uid and then asks AppleSignInActivity to refresh its user info.
 */
package app.handlers;

import android.util.Log;

import org.elvinex.activities.AppleSignInActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;

public class AppleSignInSuccessListener implements OnSuccessListener {
    private final AppleSignInActivity activity;

    public AppleSignInSuccessListener(AppleSignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        AuthResult authResult = (AuthResult) o;
        Log.d(AppleSignInActivity.TAG, "activitySignIn:onSuccess:" + authResult.getUser().getUid());
        activity.refreshUserInfo();
    }
}
