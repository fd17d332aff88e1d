package com.garralin.cloudquery_leader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A shell command's standard output comes back whole, whatever it writes. */
public class CommandUtilTest {

    /** More output than a pipe holds: the call returns it all instead of waiting forever. */
    @Test(timeout = 20000)
    public void longOutputComesWhole() {
        String out = CommandUtil.getSingleInstance().exec("seq 1 30000");
        assertTrue(out.startsWith("1\n2\n") && out.endsWith("29999\n30000\n"));
    }

    /** More error output than a pipe holds does not stop the command. */
    @Test(timeout = 20000)
    public void longErrorOutputDoesNotStop() {
        assertEquals("done\n", CommandUtil.getSingleInstance().exec("seq 1 30000 >&2; echo done"));
    }
}
