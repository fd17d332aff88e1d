package com.garralin.cloudquery_leader.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

/**
 * Edit box helpers: the cursor after the text, and a hint in its own text size.
 */
public class EditTextUtil {

    /** Puts the cursor after the last character. */
    public static void setSelection(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /** Shows the hint in the given size (sp) while the text keeps its own. */
    public static void setHintTextSize(EditText editText, int sizeSp) {
        CharSequence hint = editText.getHint();
        if (hint == null) {
            return;
        }
        SpannableString span = new SpannableString(hint);
        span.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        editText.setHint(new SpannedString(span));
    }
}
