package com.mitavan.zxjg.common.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads captured media into memory; a missing or unreadable file gives an empty array.
 */
public class ByteUtils {
    public static byte[] toBytes(File file) {
        if (file == null || !file.isFile()) {
            return new byte[0];
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
