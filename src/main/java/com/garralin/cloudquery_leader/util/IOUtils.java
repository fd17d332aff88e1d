package com.garralin.cloudquery_leader.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing streams without caring about a failure to close.
 */
public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
