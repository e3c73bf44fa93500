/*
 * Validates a name field on each edit and controls its save button. A blank field, or one that
 * StringUtils.getLength measures at more than 256, gets a red tint, an error message and focus.
 * Otherwise the tint returns to black and the error clears. The save button is then dimmed and
 * disabled when the trimmed text equals the original content's name ignoring case, and fully
 * enabled when it differs.
 */
package app.myfiles;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.idrive.elvinex.R;

import org.elvinex.models.Content;

import app.util.StringUtils;

public class NameInputWatcher implements TextWatcher {

    public final ContentActionsFragment host;
    public final AppCompatEditText input;
    /**
     * This may be null; valid text then always enables the save button.
     */
    public final Content original;
    public final TextView saveButton;

    public NameInputWatcher(ContentActionsFragment host, AppCompatEditText input, Content original, TextView saveButton)
    {
        this.host = host;
        this.input = input;
        this.original = original;
        this.saveButton = saveButton;
    }

    /**
     * The RestrictedApi suppression covers setSupportBackgroundTintList on AppCompatEditText.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void afterTextChanged(Editable s) {
        if (StringUtils.isBlank(input)) {
            ColorStateList colorStateList = ColorStateList.valueOf(ContextCompat.getColor(host.b1(), R.color.accent_red));
            input.setSupportBackgroundTintList(colorStateList);
            input.setError("Please fill out this field.");
            input.requestFocus();
        } else if (StringUtils.getLength(input) > 256) {
            ColorStateList colorStateList = ColorStateList.valueOf(ContextCompat.getColor(host.b1(), R.color.accent_red));
            input.setSupportBackgroundTintList(colorStateList);
            input.setError("Words limit should be less than 256.");
            input.requestFocus();
        } else {
            ColorStateList colorStateList = ColorStateList.valueOf(ContextCompat.getColor(host.b1(), R.color.accent_black));
            input.setSupportBackgroundTintList(colorStateList);
            input.setError(null);
            // For an original name of Report.pdf, the typed text " report.PDF " trims and matches
            // ignoring case, so saving stays disabled.
            if (original != null && original.name.equalsIgnoreCase(input.getText().toString().trim())) {
                saveButton.setAlpha(0.5f);
                saveButton.setEnabled(false);
            } else {
                saveButton.setAlpha(1.0f);
                saveButton.setEnabled(true);
            }
        }
    }

    /**
     * Only afterTextChanged reacts; TextWatcher requires the other two callbacks, and they do
     * nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
