/*
 * Failure callback for the pending sign-in check that only logs the exception as a warning under
 * AppleSignInActivity.TAG, tagged checkPending:onFailure.
 */
package app.handlers;

import android.util.Log;

import org.elvinex.activities.AppleSignInActivity;

import com.google.android.gms.tasks.OnFailureListener;

public class CheckPendingFailureListener implements OnFailureListener {
    public CheckPendingFailureListener(AppleSignInActivity appleSignInActivity) {
    }

    @Override
    public void onFailure(Exception e) {
        Log.w(AppleSignInActivity.TAG, "checkPending:onFailure", e);
    }
}
