/*
 * Opens a URLConnection for a URL without connecting it, returning null for a null URL instead of
 * throwing.
 */
package com.garralin.cloudquery_leader.util;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class UrlConnectionUtil {

    public static URLConnection getConnection(URL url) throws IOException {
        if (url == null) return null;
        URLConnection urlConnection = url.openConnection();
        return urlConnection;
    }
}
