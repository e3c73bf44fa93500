package app.handlers;

import android.util.Log;

import org.elvinex.activities.AppleSignInActivity;

import s.i.a.d.j.d;

public class AppleSignInFailureListener implements d {
    public AppleSignInFailureListener(AppleSignInActivity appleSignInActivity) {
    }

    @Override
    public void d(Exception e) {
        Log.w(AppleSignInActivity.TAG, "activitySignIn:onFailure", e);
    }
}
