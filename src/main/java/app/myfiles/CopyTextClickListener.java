/*
 * Copies the current text of one TextView to the clipboard through HelperClass on each click; the
 * text is read at click time, not at construction.
 */
package app.myfiles;

import android.view.View;
import android.widget.TextView;

import app.util.HelperClass;

public class CopyTextClickListener implements View.OnClickListener {
    public final MoveCopyFragment2 fragment;
    public final TextView textView;

    public CopyTextClickListener(MoveCopyFragment2 fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        HelperClass.copyToClipboard(fragment.b1(), textView.getText().toString());
    }
}
