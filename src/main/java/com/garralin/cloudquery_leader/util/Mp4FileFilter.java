/*
 * Accepts any file whose lower-cased name contains ".mp4" anywhere, so "clip.mp4.bak" also passes,
 * and so does a directory with such a name.
 */
package com.garralin.cloudquery_leader.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class Mp4FileFilter implements FileFilter {
	public boolean accept(File pathname) {
		String name = pathname.getName().toLowerCase(Locale.getDefault());
		return name.contains(".mp4");
	}
}
