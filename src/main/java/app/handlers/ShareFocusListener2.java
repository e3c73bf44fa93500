/*
 * Focus listener for ShareScreenActivity's fields that, when a field loses focus while the
 * password has text, sets focusOnResume, records the email or message field now holding focus as
 * focusTarget, and calls validateAndShare(false).
 */
package app.handlers;

import android.view.View;

import org.elvinex.activities.ShareScreenActivity;

public class ShareFocusListener2 implements View.OnFocusChangeListener {
  public final ShareScreenActivity activity;

  public ShareFocusListener2(ShareScreenActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    if (!hasFocus && activity.passwordEdit.getText().length() > 0) {
      activity.focusOnResume = true;
      // If neither field holds focus, focusTarget keeps its earlier value.
      if (activity.emailEdit.isFocused()) {
        activity.focusTarget = activity.emailEdit;
      } else if (activity.messageEdit.isFocused()) {
        activity.focusTarget = activity.messageEdit;
      }
      activity.validateAndShare(false);
    }
  }
}
