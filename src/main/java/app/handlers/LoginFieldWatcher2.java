/*
 * Enables a login-screen button only when both the watched field and the activity's
 * forgotEmailInput hold non-blank text. Otherwise the button is disabled and drawn at half
 * opacity. Only onTextChanged acts.
 */
package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import org.elvinex.activities.LoginActivity;

public class LoginFieldWatcher2 implements TextWatcher {

    public final LoginActivity activity;
    public final Button button;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both values are trimmed, so text made only of spaces counts as empty. The other field's
        // current text is read again on every change.
        if (s.toString().trim().length() == 0 || activity.forgotEmailInput.getText().toString().trim().isEmpty()) {
            button.setAlpha(0.5f);
            button.setEnabled(false);
        } else {
            button.setAlpha(1f);
            button.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public LoginFieldWatcher2(LoginActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }
}
