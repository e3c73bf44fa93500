package app.base;

import android.text.Editable;
import android.text.TextWatcher;

import org.elvinex.activities.TwoFaLoginActivity;

/**
 * Enables the verify button of the two-factor screen only while a code is typed.
 */
public class CodeTextWatcher implements TextWatcher {
    public final TwoFaLoginActivity activity;

    public CodeTextWatcher(TwoFaLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean hasCode = s.toString().trim().length() > 0;
        activity.verifyButton.setAlpha(hasCode ? 1.0f : 0.5f);
        activity.verifyButton.setEnabled(hasCode);
    }
}
