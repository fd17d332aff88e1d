package com.garralin.base.util;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.IOException;

/**
 * Password-protected (AES) zip archives of single files, through zip4j.
 */
public class ZipUtil {

    /** Zips src into zipPath; returns zipPath, or null on failure. */
    public static String zipFile(String src, String zipPath, String password) {
        try (ZipFile zip = new ZipFile(zipPath, password.toCharArray())) {
            ZipParameters params = new ZipParameters();
            params.setEncryptFiles(true);
            params.setEncryptionMethod(EncryptionMethod.AES);
            zip.addFile(new File(src), params);
            return zipPath;
        } catch (IOException e) {
            LogUtil2.error("ZipUtil", "zip " + src + ": " + e.getMessage());
            new File(zipPath).delete();
            return null;
        }
    }

    /** Extracts every entry of zipPath into dir; a wrong password or a broken archive is a ZipException. */
    public static boolean unzipFile(String zipPath, String dir, String password) throws ZipException {
        new ZipFile(zipPath, password.toCharArray()).extractAll(dir);
        return true;
    }
}
