package app.handlers;

import android.util.Log;

import org.elvinex.activities.AppleSignInActivity;

import s.i.a.d.j.d;

public class CheckPendingFailureListener implements d {
    public CheckPendingFailureListener(AppleSignInActivity appleSignInActivity) {
    }

    @Override
    public void d(Exception e) {
        Log.w(AppleSignInActivity.TAG, "checkPending:onFailure", e);
    }
}
