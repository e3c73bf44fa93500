/*
 * Turns the editor's done or enter action into an email chip. It sets the activity's
 * emailHintPending flag, trims the field text and passes it to addEmailChip. Returning true
 * consumes the action; other actions return false so default handling continues.
 */
package app.handlers;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.elvinex.activities.ShareScreenActivity;

public class ShareSubmitListener implements TextView.OnEditorActionListener {

    public final ShareScreenActivity activity;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == KeyEvent.KEYCODE_ENTER) {
            // The flag is set before addEmailChip runs, so that method can already see it.
            activity.emailHintPending = true;
            String email = v.getText().toString().trim();
            activity.addEmailChip(email);
            return true;
        }
        return false;
    }

    public ShareSubmitListener(ShareScreenActivity activity) {
        this.activity = activity;
    }
}
