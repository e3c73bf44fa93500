package app.handlers;

import org.elvinex.activities.LoginActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;

public class LoginCompleteListener implements OnSuccessListener<AuthResult>{

    public final LoginActivity activity;

    public LoginCompleteListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AuthResult o) {
        activity.showLoader();
        activity.clearInputFields();
        activity.signInWithFirebase(
                o.getUser());
    }
}
