// Stand-in for com.garralin.mobile.utils.ConfusionUtils of the native map SDK (not available): its
// native length-preserving cipher of media data. The stand-in XORs the data with an AES-CTR key
// stream from the SHA-256 of the key (not the native library's format): encrypt and decrypt are
// the same operation, and data written here reads back here.
package com.garralin.mobile.utils;

import com.garralin.mobile.core.BinaryData;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ConfusionUtils {
    public static boolean encrypt(BinaryData source, String key, BinaryData dest) {
        return transform(source, key, dest);
    }

    public static boolean decrypt(BinaryData source, String key, BinaryData dest) {
        return transform(source, key, dest);
    }

    private static boolean transform(BinaryData source, String key, BinaryData dest) {
        byte[] in = source.getData();
        byte[] out = dest.getData();
        if (key == null || key.isEmpty() || in.length != out.length) {
            return false;
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(hash, 16, 16));
            byte[] result = cipher.doFinal(in);
            System.arraycopy(result, 0, out, 0, out.length);
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }
}
