/*
 * Click listener that shares the link currently shown in ShareScreenActivity's linkView as text
 * through HelperClass.shareText.
 */
package app.handlers;

import android.view.View;

import app.util.HelperClass;

import org.elvinex.activities.ShareScreenActivity;

public class ShareTextClickListener implements View.OnClickListener {
  public final ShareScreenActivity activity;

  public ShareTextClickListener(ShareScreenActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    HelperClass.shareText(activity.linkView.getText().toString(), activity);
  }
}
