package com.garralin.cloudquery_leader.workmate.Comparator;

import com.garralin.cloudquery_leader.workmate.bean.Personal;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders people by name as a Chinese contacts list does (by the pinyin of the name); no name sorts last.
 */
public class PersonNameComparator implements Comparator<Personal> {
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(Personal a, Personal b) {
        if (a.getName() == null || b.getName() == null) {
            return a.getName() == null ? (b.getName() == null ? 0 : 1) : -1;
        }
        return collator.compare(a.getName(), b.getName());
    }
}
