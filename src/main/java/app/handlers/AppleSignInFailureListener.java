/*
 * Failure callback for the activity sign-in task that only logs the exception as a warning under
 * AppleSignInActivity.TAG, tagged activitySignIn:onFailure.
 */
package app.handlers;

import android.util.Log;

import org.elvinex.activities.AppleSignInActivity;

import com.google.android.gms.tasks.OnFailureListener;

public class AppleSignInFailureListener implements OnFailureListener {
    public AppleSignInFailureListener(AppleSignInActivity appleSignInActivity) {
    }

    @Override
    public void onFailure(Exception e) {
        Log.w(AppleSignInActivity.TAG, "activitySignIn:onFailure", e);
    }
}
