package com.garralin.cloudquery_leader;

/**
 * Plural string ids, type 0x0c. Read them with getQuantityString so the count picks the form.
 */
public final class R$plurals {
    public static final int connection_problem_notification=0x7f0c0000;
    public static final int hwpush_delete_tip=0x7f0c0001;

    private R$plurals() {
    }
}
