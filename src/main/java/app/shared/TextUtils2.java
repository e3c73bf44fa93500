/*
 * Marks a text view selected, which lets marquee-ellipsized text scroll.
 */
package app.shared;

import android.widget.TextView;

public class TextUtils2 {
  public static void select(TextView view) {
    view.setSelected(true);
    return;
  }
}
