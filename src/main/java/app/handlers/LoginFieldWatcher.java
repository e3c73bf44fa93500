/*
 * Keeps the login button in step with the input. While either the watched field or the username
 * field is blank after trimming, the button is dimmed, disabled and loses its click handler;
 * otherwise it is enabled with LoginActivity as its handler.
 */
package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import org.elvinex.activities.LoginActivity;

public class LoginFieldWatcher implements TextWatcher {
    private final LoginActivity activity;

    public LoginFieldWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: a field holding three spaces trims to length 0, so the button stays at alpha
        // 0.5 and disabled.
        if (s.toString().trim().length() == 0 || activity.userNameInput.getText().toString().toLowerCase().trim().isEmpty()) {
            activity.loginButton.setAlpha(0.5F);
            activity.loginButton.setEnabled(false);
            activity.loginButton.setOnClickListener(null);
        } else {
            activity.loginButton.setAlpha(1);
            activity.loginButton.setEnabled(true);
            activity.loginButton.setOnClickListener(activity);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
