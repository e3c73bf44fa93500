package app.handlers;

import android.util.Log;

import org.elvinex.activities.AppleSignInActivity;

import s.i.a.d.j.e;
import s.i.b.k.c;
import s.i.b.k.g0.j0;

public class CheckPendingSuccessListener implements e {

    private final AppleSignInActivity activity;

    public CheckPendingSuccessListener(AppleSignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c(Object o) {
        c authResult = (c) o;
        Log.d(AppleSignInActivity.TAG, "checkPending:onSuccess:" + authResult);
        Log.d(AppleSignInActivity.TAG, "activitySignIn:onSuccess:" + ((j0) authResult.A0()).f.e);
        activity.refreshUserInfo();
    }
}
