package app.handlers;

import org.elvinex.activities.LoginActivity;

import s.i.a.d.j.e;
import s.i.b.k.c;

public class LoginResultListener implements e<c> {

    public final LoginActivity activity;

    public LoginResultListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c(c o) {
        activity.showLoader();
        activity.signInWithFirebase(o.A0());
    }
}
