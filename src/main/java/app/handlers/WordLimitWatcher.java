package app.handlers;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.idrive.elvinex.R;

import org.elvinex.activities.ComputerListActivity;

import app.util.StringUtils;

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
        if (StringUtils.isBlank(editText)) {
            ColorStateList colorStateList = ColorStateList.valueOf(ContextCompat.getColor(activity,
                    R.color.accent_red));
            editText.setSupportBackgroundTintList(colorStateList);
            editText.setError("Please fill out this field.");
            editText.requestFocus();
        } else if (editText.getText().length() > 256) {
            ColorStateList colorStateList = ColorStateList.valueOf(ContextCompat.getColor(activity,
                    R.color.accent_red));
            editText.setSupportBackgroundTintList(colorStateList);
            editText.setError("Words limit should be less than 256.");
            editText.requestFocus();
        } else {
            ColorStateList colorStateList = ColorStateList.valueOf(ContextCompat.getColor(activity,
                    R.color.accent_black));
            editText.setSupportBackgroundTintList(colorStateList);
            editText.setError(null);
        }
    }
}
