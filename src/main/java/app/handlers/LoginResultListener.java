package app.handlers;

import org.elvinex.activities.LoginActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;

public class LoginResultListener implements OnSuccessListener<AuthResult> {

    public final LoginActivity activity;

    public LoginResultListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AuthResult o) {
        activity.showLoader();
        activity.signInWithFirebase(o.getUser());
    }
}
