package app.handlers;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.elvinex.activities.LoginActivity;

public class LoginListenerStub implements KeyboardVisibilityEventListener {

    public final LoginActivity activity;

    public LoginListenerStub(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(boolean isOpen) {
    }
}
