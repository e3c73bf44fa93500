/*
 * Copies the text a TextView shows at the moment of each click to the clipboard; the text is read
 * on click, not when the listener is built.
 */
package app.myfiles;

import android.view.View;
import android.widget.TextView;

import app.util.HelperClass;

public class CopyTextClickListener3 implements View.OnClickListener {
    public final MainFragment2 fragment;
    public final TextView textView;
    public CopyTextClickListener3(MainFragment2 fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        HelperClass.copyToClipboard(fragment.b1(), textView.getText().toString());
    }
}
