/*
 * Accepts files whose lower-cased name contains ".jpg" anywhere, so "a.jpg.bak" passes and
 * "a.jpeg" does not.
 */
package com.garralin.cloudquery_leader.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class JpgFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.getName().toLowerCase(Locale.getDefault()).contains(".jpg");
    }
}
