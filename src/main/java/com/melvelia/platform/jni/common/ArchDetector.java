package com.melvelia.platform.jni.common;

/**
 * Detects whether the current process runs as 64-bit or 32-bit and maps it to an ABI name.
 */
public class ArchDetector {
    private static final String TAG = "ArchDetector";
    /**
     * Null until the first is64BitProcess() call, after which it holds the answer for the life of
     * the process.
     */
    private static Boolean is64Bit = null;

    /**
     * Checks if the current process is running in 64-bit mode.
     *
     * @return true if 64-bit process, false if 32-bit process
     */
    public static boolean is64BitProcess() {
        if (is64Bit != null) {
            return is64Bit;
        }

        // Result is cached after the first lookup
        is64Bit = android.os.Process.is64Bit();
        new StringBuilder().append("Detected 64-bit process: ").append(is64Bit);

        return is64Bit;
    }

    /**
     * Returns the ABI name based on process architecture.
     *
     * @return "arm64-v8a" for 64-bit processes, "armeabi-v7a" for 32-bit processes
     */
    public static String getArchName() {
        // Only these two names are ever returned, so any 32-bit process is reported as
        // armeabi-v7a.
        return is64BitProcess() ? "arm64-v8a" : "armeabi-v7a";
    }
}
