package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import org.elvinex.activities.LoginActivity;

import app.util.StringUtils;

public class LoginInputWatcher implements TextWatcher {

    public final LoginActivity activity;

    public LoginInputWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (!charSequence.toString().trim().isEmpty()
                && !StringUtils.isBlank(activity.passwordInput)) {
            activity.loginButton.setAlpha(1f);
            activity.loginButton.setEnabled(true);
            activity.loginButton.setOnClickListener(activity);
        } else {
            activity.loginButton.setAlpha(0.5f);
            activity.loginButton.setEnabled(false);
            activity.loginButton.setOnClickListener(null);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) { }
}
