// Stand-in for the libizo CustomEditText library (not served by any registry): only the members this
// app calls. A plain AppCompatEditText (getText, setText, setError, listeners come from EditText);
// the library's clear and password-toggle icons are not drawn.
package com.libizo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
