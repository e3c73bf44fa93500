package app.handlers;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;

import com.idrive.elvinex.R;

import org.elvinex.activities.ComputerListActivity;

public class WordLimitWatcher implements TextWatcher {

    public final AppCompatEditText editText;
    public final ComputerListActivity activity;

    public WordLimitWatcher(ComputerListActivity activity, AppCompatEditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @SuppressLint("RestrictedApi")
    @Override
    public void afterTextChanged(Editable editable) {
        if (s.e.a.a.a.Q(editText)) {
            ColorStateList colorStateList = ColorStateList.valueOf(r.h.k.a.c(activity,
                    R.color.accent_red));
            editText.setSupportBackgroundTintList(colorStateList);
            editText.setError("Please fill out this field.");
            editText.requestFocus();
        } else if (s.e.a.a.a.b(editText) > 256) {
            ColorStateList colorStateList = ColorStateList.valueOf(r.h.k.a.c(activity,
                    R.color.accent_red));
            editText.setSupportBackgroundTintList(colorStateList);
            editText.setError("Words limit should be less than 256.");
            editText.requestFocus();
        } else {
            ColorStateList colorStateList = ColorStateList.valueOf(r.h.k.a.c(activity,
                    R.color.accent_black));
            editText.setSupportBackgroundTintList(colorStateList);
            editText.setError(null);
        }
    }
}
