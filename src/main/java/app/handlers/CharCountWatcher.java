package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import org.elvinex.activities.ShareScreenActivity;

public class CharCountWatcher implements TextWatcher {

    public final ShareScreenActivity activity;

    public CharCountWatcher(ShareScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        int charCount = charSequence.length();
        activity.countView.setText("" +charCount + "/" + "256");
    }

    @Override
    public void afterTextChanged(Editable editable) { }
}
