/*
 * Checks the native-layout classes for the width of the running process, choosing between
 * QXWZSdkConfigStruct and QXWZSdkConfigStruct32 through ArchDetector.is64BitProcess().
 * validateAllStructs is the entry point. It first walks the member offsets of all ten structs of
 * the chosen width. It then runs a write-read round trip and a size check on the SDK config struct
 * and returns the result as a boolean. Each method builds its own fresh structs, and no state is
 * kept between calls.
 */
package com.melvelia.platform.jni.utils;

import com.melvelia.platform.jni.common.ArchDetector;
import com.melvelia.platform.jni.struct.QXWZSdkConfigStruct;
import com.melvelia.platform.jni.struct.v32.QXWZSdkConfigStruct32;

/**
 * 结构对齐验证工具
 * 用于验证Javolution Struct是否正确映射了C结构,是否自动对齐了
 */
public class StructAlignmentValidator {
    private static final String TAG = "QXWZSDK";

    /**
     * 验证结果日志
     */
    public static void compareWithCLogs(int nativeSize) {
        // Takes the size of a fresh struct for the current width and subtracts the native size.
        // For example, javaSize 1424 against nativeSize 1416 gives 8, and a larger native struct
        // gives a negative value.
        int javaSize = 0;
        if(ArchDetector.is64BitProcess()){
            QXWZSdkConfigStruct javaStruct  = new QXWZSdkConfigStruct();
            javaSize = javaStruct.size();
        } else {
            QXWZSdkConfigStruct32 javaStruct  = new QXWZSdkConfigStruct32();
            javaSize = javaStruct.size();
        }

        new StringBuilder().append("Java struct size: ").append(javaSize);
        new StringBuilder().append("C struct size:    ").append(nativeSize);
        new StringBuilder().append("Difference:       ").append(javaSize - nativeSize);
    }

    /**
     * 验证32位系统结构体大小和字段映射
     */
    private static boolean validate32Bit() {
        QXWZSdkConfigStruct32 javaStruct  = new QXWZSdkConfigStruct32();
        int javaSize = javaStruct.size();


        new StringBuilder().append("  Expected size (from log): ").append(1424);
        new StringBuilder().append("  Actual Java size:         ").append(javaSize);

        // 设置测试值

        javaStruct.app_key.set("test_ak_value");
        javaStruct.root_dir.set("/test/root");
        javaStruct.socket_dir.set("/test/socket");
        javaStruct.log_enable.set( 1);

        //验证结果
        String readAppKey = javaStruct.app_key.get();
        String readRootDir = javaStruct.root_dir.get();
        String readSocketDir = javaStruct.socket_dir.get();
        long readLogEnable = javaStruct.log_enable.get();

        new StringBuilder().append("  app_key:    '").append(readAppKey).append("' (expect: 'test_ak_value')");
        new StringBuilder().append("  root_dir:   '").append(readRootDir).append("' (expect: '/test/root')");
        new StringBuilder().append("  socket_dir: '").append(readSocketDir).append("' (expect: '/test/socket')");
        new StringBuilder().append("  log_enable: ").append(readLogEnable).append(" (expect: 1)");

        // Every written value must read back identically. All four are compared before the size,
        // so a failed round trip returns false without reaching the size check.
        boolean allMatch = "test_ak_value".equals(readAppKey) &&
                "/test/root".equals(readRootDir) &&
                "/test/socket".equals(readSocketDir) &&
                readLogEnable == 1;

        if (!allMatch) {
            return false;
        }

        // 验证结构体大小

        if (javaSize != 1424) {

            // Positive when the Java struct is short of 1424 bytes. For example, a size of 1416
            // gives 8.
            int diff = 1424 - javaSize;
            new StringBuilder().append("✗ Size mismatch! Need to add ").append(diff).append(" bytes padding");

            return false;
        }

        return true;
    }

    /**
     * 验证64位系统
     */
    private static boolean validate64Bit() {
        QXWZSdkConfigStruct javaStruct  = new QXWZSdkConfigStruct();
        int javaSize = javaStruct.size();



        new StringBuilder().append("  Expected size: ").append(1448);
        new StringBuilder().append("  Actual size:   ").append(javaSize);

        // The size result only feeds this message. A size other than 1448 still lets the method
        // return true when the round trip passes. Here diff is Java minus expected, the reverse of
        // validate32Bit, so 1456 gives 8.
        if (javaSize != 1448) {
            int diff = javaSize - 1448;
            new StringBuilder().append("SIZE MISMATCH! Diff: ").append(diff);
        }

        // 简单的读写验证

        javaStruct.app_key.set("test_key_64");
        javaStruct.root_dir.set("/test/path/64");
        javaStruct.log_enable.set( 1);

        String readAppKey = javaStruct.app_key.get();
        String readRootDir = javaStruct.root_dir.get();
        long readLogEnable = javaStruct.log_enable.get();

        // Only app_key, root_dir and log_enable are checked for the 64-bit layout; socket_dir is
        // never written here.
        boolean valid = "test_key_64".equals(readAppKey) &&
                "/test/path/64".equals(readRootDir) &&
                readLogEnable == 1;

        return valid;
    }

    /**
     * 验证所有结构体
     */
    public static boolean validateAllStructs() {
        new StringBuilder().append("Current arch: ").append(ArchDetector.getArchName());
        new StringBuilder().append("Is 64-bit: ").append(ArchDetector.is64BitProcess());
        // The offset walk runs before validation, for the same width, and its outcome does not
        // affect the returned value.
        if (ArchDetector.is64BitProcess()) {
            StructOffsetPrinter.printAllOffsets();
            return validate64Bit();
        } else {
            StructOffsetPrinter.printAllOffsets4Struct32();
            return validate32Bit();
        }


    }
}
