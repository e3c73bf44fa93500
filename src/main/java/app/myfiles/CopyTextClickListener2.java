/*
 * Copies whatever the TextView holds at the moment of the click to the clipboard through
 * HelperClass.copyToClipboard, so edits made after construction are included.
 */
package app.myfiles;

import android.view.View;
import android.widget.TextView;

import app.util.HelperClass;

public class CopyTextClickListener2 implements View.OnClickListener {
    public final MoveCopyFragment fragment;

    public final TextView textView;

    public CopyTextClickListener2(MoveCopyFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        HelperClass.copyToClipboard(fragment.b1(), textView.getText().toString());
    }
}
