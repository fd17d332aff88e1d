/*
 * Chooses how an object is serialized from a per-thread codec name. With no name set, Java's
 * default field serialization runs; otherwise the named DynamicJavaSerialize is looked up in the
 * map, and an unknown name raises IllegalArgumentException. defaultReadObject and
 * defaultWriteObject work only when called from a class's own readObject or writeObject.
 */
package com.melvelia.gnss.common.util;

import com.melvelia.gnss.common.serial.DynamicJavaSerialize;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class DynamicJavaSerializeUtils {

    public static <T> DynamicJavaSerialize readDynamicSerialize(ObjectInputStream stream, ThreadLocal<String> serialMethod, Map<String, DynamicJavaSerialize<T>> codecs) throws IOException, ClassNotFoundException {
        if (serialMethod.get() == null) {
            stream.defaultReadObject();
            // Null tells the caller that default deserialization already ran. Otherwise the caller
            // gets the codec and must decode with it, unlike write, which encodes directly.
            return null;
        } else {
            DynamicJavaSerialize<T> serial = codecs.get(serialMethod.get());
            if (serial == null) {
                throw new IllegalArgumentException("Not support read serial " + "method " + serialMethod.get());
            }
            return serial;
        }
    }

    public static <T> void write(ObjectOutputStream stream, T data, ThreadLocal<String> serialMethod, Map<String, DynamicJavaSerialize<T>> codecs) throws IOException {

        if (serialMethod.get() == null) {
            stream.defaultWriteObject();
            return;
        }

        DynamicJavaSerialize<T> serial = codecs.get(serialMethod.get());
        if (serial == null) {
            throw new IllegalArgumentException("Not support write serial " + "method " + serialMethod.get());
        } else {
            serial.encode(data, stream);
        }
    }
}
