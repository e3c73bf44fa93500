package app.handlers;

import b0.b.a.a.b;

import org.elvinex.activities.LoginActivity;

public class LoginListenerStub implements b {

    public final LoginActivity activity;

    public LoginListenerStub(LoginActivity activity) {
        this.activity = activity;
    }
}
