/*
 * Walks Javolution Struct instances by reflection to read each member's byte offset, and compares
 * a struct's total size with a size supplied from native code. printAllOffsets and
 * printAllOffsets4Struct32 each build one fresh instance of each of the ten layout classes for one
 * width. Both pass these to printStructOffsets under the same ten labels, so results for the two
 * widths line up by name. validateQXWZSdkConfig performs a write-read round trip on the 64-bit SDK
 * config struct. No state is shared between calls, because each method creates its own structs.
 */
package com.melvelia.platform.jni.utils;

import com.melvelia.platform.jni.struct.QXWZAlgConfigStruct;
import com.melvelia.platform.jni.struct.QXWZGnssChannelMeasStruct;
import com.melvelia.platform.jni.struct.QXWZGnssClockStruct;
import com.melvelia.platform.jni.struct.QXWZGnssConfidenceParamsStruct;
import com.melvelia.platform.jni.struct.QXWZGnssDataStruct;
import com.melvelia.platform.jni.struct.QXWZGnssLocationStruct;
import com.melvelia.platform.jni.struct.QXWZGnssMeasurementStruct;
import com.melvelia.platform.jni.struct.QXWZIoctlConfigStruct;
import com.melvelia.platform.jni.struct.QXWZSdkConfigStruct;
import com.melvelia.platform.jni.struct.QXWZServerConfigStruct;
import com.melvelia.platform.jni.struct.v32.QXWZAlgConfigStruct32;
import com.melvelia.platform.jni.struct.v32.QXWZGnssChannelMeasStruct32;
import com.melvelia.platform.jni.struct.v32.QXWZGnssClockStruct32;
import com.melvelia.platform.jni.struct.v32.QXWZGnssConfidenceParamsStruct32;
import com.melvelia.platform.jni.struct.v32.QXWZGnssDataStruct32;
import com.melvelia.platform.jni.struct.v32.QXWZGnssLocationStruct32;
import com.melvelia.platform.jni.struct.v32.QXWZGnssMeasurementStruct32;
import com.melvelia.platform.jni.struct.v32.QXWZIoctlConfigStruct32;
import com.melvelia.platform.jni.struct.v32.QXWZSdkConfigStruct32;
import com.melvelia.platform.jni.struct.v32.QXWZServerConfigStruct32;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javolution.io.Struct;

/**
 * 打印所有 Struct 字段的偏移量，用于和 C 语言结构体对比
 */
public class StructOffsetPrinter {
    private static final String TAG = "QXWZSDK";

    /**
     * 与C结构体比较
     */
    public static void compareWithCStruct(String structName, Struct javaStruct, int nativeSize) {

        new StringBuilder().append("========== Comparing ").append(structName).append(" ==========");
        new StringBuilder().append("Java size: ").append(javaStruct.size()).append(", C size: ").append(nativeSize);
        
        // Subtracts native size from Java size. For example, 1448 against 1440 gives 8 (Java
        // larger), and 1420 against 1424 gives -4, reported as smaller by 4. A difference of zero
        // takes neither branch.
        int diff = javaStruct.size() - nativeSize;
        new StringBuilder().append("Size diff: ").append(diff);
        
        if (diff != 0) {
            if (diff > 0) {
                new StringBuilder().append("✗ Java struct is LARGER by ").append(diff).append(" bytes");
            } else {
                new StringBuilder().append("✗ Java struct is SMALLER by ").append(-diff).append(" bytes");
            }
        }
    }

    /**
     * 打印所有结构体偏移量
     */
    public static void printAllOffsets() {

        // This order only sets the order of the walk. Each call gets a new instance, so nothing
        // written into one struct reaches another.
        printStructOffsets("QXWZSdkConfigStruct", new QXWZSdkConfigStruct());
        printStructOffsets("QXWZServerConfigStruct", new QXWZServerConfigStruct());
        printStructOffsets("QXWZAlgConfigStruct", new QXWZAlgConfigStruct());
        printStructOffsets("QXWZGnssDataStruct", new QXWZGnssDataStruct());
        printStructOffsets("QXWZGnssClockStruct", new QXWZGnssClockStruct());
        printStructOffsets("QXWZGnssMeasurementStruct", new QXWZGnssMeasurementStruct());
        printStructOffsets("QXWZGnssChannelMeasStruct", new QXWZGnssChannelMeasStruct());
        printStructOffsets("QXWZGnssLocationStruct", new QXWZGnssLocationStruct());
        printStructOffsets("QXWZIoctlConfigStruct", new QXWZIoctlConfigStruct());
        printStructOffsets("QXWZGnssConfidenceParamsStruct", new QXWZGnssConfidenceParamsStruct());
    }


    /**
     * 打印所有结构体偏移量
     */
    public static void printAllOffsets4Struct32() {

        // Labels are the 64-bit class names without the 32 suffix, so entries for the two widths
        // carry identical names.
        printStructOffsets("QXWZSdkConfigStruct", new QXWZSdkConfigStruct32());
        printStructOffsets("QXWZServerConfigStruct", new QXWZServerConfigStruct32());
        printStructOffsets("QXWZAlgConfigStruct", new QXWZAlgConfigStruct32());
        printStructOffsets("QXWZGnssDataStruct", new QXWZGnssDataStruct32());
        printStructOffsets("QXWZGnssClockStruct", new QXWZGnssClockStruct32());
        printStructOffsets("QXWZGnssMeasurementStruct", new QXWZGnssMeasurementStruct32());
        printStructOffsets("QXWZGnssChannelMeasStruct", new QXWZGnssChannelMeasStruct32());
        printStructOffsets("QXWZGnssLocationStruct", new QXWZGnssLocationStruct32());
        printStructOffsets("QXWZIoctlConfigStruct", new QXWZIoctlConfigStruct32());
        printStructOffsets("QXWZGnssConfidenceParamsStruct", new QXWZGnssConfidenceParamsStruct32());
    }

    /**
     * 通过反射打印 Struct 的所有字段偏移
     */
    private static void printStructOffsets(String structName, Struct struct) {

        new StringBuilder().append("========== ").append(structName).append(" ==========");
        new StringBuilder().append("Total size: ").append(struct.size());
        
        try {
            // getDeclaredFields returns only members declared in the concrete class, so anything
            // declared in AbstractNativeStruct or Struct is not visited. The JDK does not
            // guarantee any order for the returned array.
            Field[] fields = struct.getClass().getDeclaredFields();
            
            for (Field field : fields) {
                field.setAccessible(true);
                Object fieldObj = field.get(struct);
                
                if (fieldObj != null) {
                    // 尝试调用 offset() 方法
                    try {
                        // Array members such as measurements or channel_meas are Java arrays with
                        // no public offset() method. They throw NoSuchMethodException and are
                        // skipped silently, as is any other member class that lacks the method.
                        Method offsetMethod = fieldObj.getClass().getMethod("offset");
                        // The cast unboxes the returned Integer. A return value of another type
                        // throws ClassCastException, which the inner catch does not handle, so the
                        // outer catch ends the walk over the remaining fields.
                        int offset = (int) offsetMethod.invoke(fieldObj);

                        // 尝试获取大小
                        int size = -1;
                        // Any failure in the size lookup, including a missing method, leaves size
                        // at -1.
                        try {
                            Method sizeMethod = fieldObj.getClass().getMethod("size");
                            size = (int) sizeMethod.invoke(fieldObj);
                        } catch (Exception ignored) {
                        }
                        
                        // A zero or negative size, including the -1 default, falls back to the
                        // offset-only line.
                        if (size > 0) {
                            // %-30s left-aligns the name in 30 columns and %4d right-aligns each
                            // number in 4 columns, so offset 8 becomes three spaces followed by 8.
                            new StringBuilder().append(String.format("  %-30s offset: %4d, size: %4d",
                                    field.getName(), offset, size));

                        } else {
                            new StringBuilder().append(String.format("  %-30s offset: %4d",
                                    field.getName(), offset));

                        }
                    } catch (NoSuchMethodException e) {
                        // 某些字段可能没有 offset() 方法
                    }
                }
            }
        } catch (Exception e) {
            new StringBuilder().append("Error printing offsets for ").append(structName);
        }
    }


    /**
     * 验证 QXWZSdkConfig 结构
     */
    public static void validateQXWZSdkConfig() {
        
        // Always uses the 64-bit class, whatever the process width, so on a 32-bit process this
        // exercises a different layout from the one validate32Bit checks.
        QXWZSdkConfigStruct config = new QXWZSdkConfigStruct();
        
        // 设置测试值
        config.app_key.set( "test_ak_12345");
        config.root_dir.set( "/test/root/directory");
        config.socket_dir.set( "/test/socket");
        config.log_enable.set(1);
        
        // 读取并验证
        String appKey = config.app_key.get();
        String rootDir = config.root_dir.get();
        String socketDir = config.socket_dir.get();
        long logEnable = config.log_enable.get();

        new StringBuilder().append("  app_key:    ").append(appKey).append(" (expected: test_ak_12345)");
        new StringBuilder().append("  root_dir:   ").append(rootDir).append(" (expected: /test/root/directory)");
        new StringBuilder().append("  socket_dir: ").append(socketDir).append(" (expected: /test/socket)");
        new StringBuilder().append("  log_enable: ").append(logEnable).append(" (expected: 1)");

        // app_key, root_dir and socket_dir are matched against the written strings. log_enable is
        // read back but not compared, and the method returns nothing.
        boolean appKeyOk = "test_ak_12345".equals(appKey);
        boolean rootDirOk = "/test/root/directory".equals(rootDir);
        boolean socketOk = "/test/socket".equals(socketDir);

    }


}
