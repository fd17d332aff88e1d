/*
 * Java front end to the native library KsdkKingo_core. The library is loaded in the static
 * initialiser before any native method can run. Most members are native declarations. The Java
 * code provides a double-checked singleton, MD5 hex hashing and a per-character shift of 22 used
 * by decode. encrypt calls invoke4 for empty input; otherwise it calls invoke1 with the instance's
 * handle, mode 5 and null for the other three strings.
 */
package com.mitavan.zxjg.h5task.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class KsdkEncryption {
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-built instance.
     */
    private static volatile KsdkEncryption instance;
    /**
     * Starts at 0; encryptWithHandle passes its current value to invoke1.
     */
    private long handle;

    // Shifts every character down by 22
    private static String decodeChars(String str) {
        if (str.length() == 0) {
            return str;
        }
        char[] charArray = str.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            char c = charArray[i];
            // char arithmetic wraps modulo 65536, so decodeChars(encodeChars(s)) returns s for
            // every input. For example, 'b' (98) becomes 'L' (76).
            charArray[i] = (char) (c - 22);
        }
        return new String(charArray);
    }

    // Shifts every character up by 22
    private static String encodeChars(String str) {
        if (str.length() == 0) {
            return str;
        }
        char[] charArray = str.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            char c = charArray[i];
            charArray[i] = (char) (c + 22);
        }
        return new String(charArray);
    }

    public static native boolean function1(Context context);

    public static native String functionStr1(String str);

    public static native String functionStr2(String str);

    private native String getDeviceLicenseEndDate(String str);

    private native String getDeviceLicenseSerialNumber(String str);

    private static native String getEncryptionKey();

    public static native String invoke1(long handle, String first, String second, String third, String data, int mode);

    public static native String invoke2();

    public static native String invoke4();

    public static native String invoke7();

    public static native boolean checkLicenseAdvancedSearch();

    public static native boolean checkLicenseAnyWhere();

    public static native boolean checkLicenseCheck();

    public static native boolean checkLicenseMeasure();

    public static native boolean checkLicenseSearch();

    public static native boolean checkLicenseStatistic();

    public static String md5(String str) {
        return md5Encode(str);
    }

    public static native String sm2PriKey();

    public static String getSerial() {
        return invoke7();
    }

    private static native boolean validDeviceLicense(String first, String second, String third, String fourth);

    static {
        // If the library is missing on the device, class initialisation fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("KsdkKingo_core");
    }

    private KsdkEncryption() {
    }

    public static String decode(String str) {
        return decodeChars(str);
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns a signed byte into 0–255, so -1 becomes "ff". The padding
            // turns 0x0a into "0a", which makes an MD5 digest exactly 32 characters.
            String hexString = Integer.toHexString(bytes[i] & 255);
            if (hexString.length() == 1) {
                sb.append('0');
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    private static long parseDate(String str) throws ParseException {
        // Returns epoch milliseconds for midnight of that day in the default time zone. Text that
        // does not match yyyyMMdd throws ParseException.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).parse(str).getTime();
    }

    private static String md5Encode(String str) {
        // Both null and empty input return null instead of a hash.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset (UTF-8 on Android), which decides the
            // hash of non-ASCII text.
            messageDigest.update(str.getBytes());
            return toHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String readStream(InputStream inputStream) throws IOException {
        // readLine drops line terminators, so "a\nb" becomes "ab". Closing the reader in finally
        // also closes the stream.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        try {
            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                sb.append(line);
            }
            return sb.toString();
        } finally {
            bufferedReader.close();
        }
    }

    public static KsdkEncryption getInstance() {
        if (instance == null) {
            synchronized (KsdkEncryption.class) {
                if (instance == null) {
                    instance = new KsdkEncryption();
                }
            }
        }
        return instance;
    }

    public String getKey() {
        return getEncryptionKey();
    }

    public String encryptWithHandle(String str) {
        return invoke1(this.handle, null, null, null, str, 5);
    }

    public String encrypt(String str) {
        // Null or empty input calls invoke4 with no argument; any other string goes through
        // invoke1.
        return TextUtils.isEmpty(str) ? invoke4() : encryptWithHandle(str);
    }

    public static String getToken() {
        return invoke2();
    }

    public native long nativeHandle(String str);
}
