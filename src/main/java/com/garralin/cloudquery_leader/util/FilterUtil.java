package com.garralin.cloudquery_leader.util;

import android.content.Context;
import android.text.InputFilter;
import android.widget.Toast;

/** Input filters for edit boxes. */
public class FilterUtil {

    /**
     * Keeps typed or pasted text only when all of it matches the pattern; otherwise drops it and
     * shows the tip.
     */
    public static InputFilter getInputFilter(final Context context, final String tip, final String regex) {
        return (source, start, end, dest, dstart, dend) -> {
            if (start == end || source.subSequence(start, end).toString().matches(regex)) {
                return null;
            }
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            return "";
        };
    }
}
