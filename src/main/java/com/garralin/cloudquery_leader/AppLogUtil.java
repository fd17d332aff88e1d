package com.garralin.cloudquery_leader;

import com.garralin.base.util.LogUtil2;

import java.io.PrintWriter;
import java.io.StringWriter;

/** App-level log helpers over LogUtil2. */
public class AppLogUtil {
    public static void log(String tag, String msg) {
        LogUtil2.log(tag, msg);
    }

    /** The throwable with its stack trace, as text. */
    public static String exceptionToString(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
