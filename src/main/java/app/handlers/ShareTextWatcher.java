/*
 * Creates an email chip on the share screen when the user types a separator. Only onTextChanged
 * acts. Text ending in ";" has that character dropped, text ending in a space is used as it is,
 * and anything else is ignored. The result is trimmed and passed to addEmailChip.
 */
package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import org.elvinex.activities.ShareScreenActivity;

public class ShareTextWatcher implements TextWatcher {

    public final ShareScreenActivity activity;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().endsWith(";")) {
            s = s.subSequence(0, s.length() - 1);
        } else if (!s.toString().endsWith(" ")) {
            return;
        }
        String email = s.toString().trim();
        activity.addEmailChip(email);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public ShareTextWatcher(ShareScreenActivity activity) {
        this.activity = activity;
    }
}
