/*
 * Routes every key event from a dialog's view to PropertiesSheetFragment.handleDialogKey. It
 * passes along the dialog, input field, Content, flag and index captured at construction. The
 * boolean returned tells Android whether the event was consumed.
 */
package app.myfiles;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import org.elvinex.models.Content;

public final class DialogKeyListener implements View.OnKeyListener {
    public final PropertiesSheetFragment fragment;
    public final Content content;
    public final Dialog dialog;
    public final AppCompatEditText input;
    public final boolean enabled;
    public final int index;

    public DialogKeyListener(PropertiesSheetFragment fragment, Dialog dialog, AppCompatEditText input,
                             Content content, boolean enabled, int index) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.input = input;
        this.content = content;
        this.enabled = enabled;
        this.index = index;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // All extra arguments are fixed when the listener is built, so each listener always
        // reports the same item and index.
        return fragment.handleDialogKey(dialog, input, content, enabled, index,
                v, keyCode, event);
    }
}
