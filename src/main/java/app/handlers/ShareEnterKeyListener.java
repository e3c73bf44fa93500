package app.handlers;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.elvinex.activities.ShareScreenActivity;

public class ShareEnterKeyListener implements View.OnKeyListener {

    public final ShareScreenActivity activity;

    public ShareEnterKeyListener(ShareScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if ((keyCode == EditorInfo.IME_ACTION_DONE) ||
                ((keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            activity.emailHintPending = true;
            String email = activity.emailEdit.getText().toString().trim();
            activity.addEmailChip(
                    email
            );
            return true;
        }
        return false;
    }
}
