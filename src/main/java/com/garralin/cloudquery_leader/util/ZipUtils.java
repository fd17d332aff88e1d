package com.garralin.cloudquery_leader.util;

import com.github.junrar.Junrar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks ZIP and RAR archives (e.g. downloaded 3D models) into a folder, telling the progress.
 */
public class ZipUtils {

    public static void UnZipFolder(String zipFile, String outDir, IUnZipProgress progress) {
        File archive = new File(zipFile);
        long total = archive.length();
        progress.onStart(total);
        File root = new File(outDir);
        try (CountingInput counted = new CountingInput(new FileInputStream(archive));
             ZipInputStream in = new ZipInputStream(counted)) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                if (!target.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        progress.onProgress(counted.count, total);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            progress.onFail(e instanceof Exception ? e : new IOException(e));
            return;
        }
        progress.onSuccess();
    }

    public static void UnRarFolder(String rarFile, String outDir, IUnZipProgress progress) {
        long total = new File(rarFile).length();
        progress.onStart(total);
        try {
            new File(outDir).mkdirs();
            Junrar.extract(rarFile, outDir);
        } catch (Exception e) {
            progress.onFail(e);
            return;
        }
        progress.onProgress(total, total);
        progress.onSuccess();
    }

    /** Counts the bytes read from the archive, for the progress. */
    private static final class CountingInput extends java.io.FilterInputStream {
        long count;

        CountingInput(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b >= 0) {
                count++;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) {
                count += n;
            }
            return n;
        }
    }
}
