package app.handlers;

import android.view.View;

import org.elvinex.activities.ShareScreenActivity;

public class ShareFocusListener implements View.OnFocusChangeListener {

    public final ShareScreenActivity activity;

    public ShareFocusListener(ShareScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        if (!focus) {
            String email = activity.emailEdit.getText().toString().trim();
            activity.addEmailChip(
                    email
            );
        }
    }
}
