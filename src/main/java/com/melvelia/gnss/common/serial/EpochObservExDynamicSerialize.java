/*
 * Lets each thread pick, by name, an alternative encoder for EpochObservEx from a shared registry
 * that register fills. readObject and writeObject work on Java serialization object streams. With
 * no name set on the current thread, they fall back to default field serialization. With a name
 * that is not registered, they throw IllegalArgumentException.
 */
package com.melvelia.gnss.common.serial;

import com.melvelia.gnss.common.rinex.EpochObservEx;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EpochObservExDynamicSerialize {

    /**
     * Because this ThreadLocal is static, setSerialMethod on any instance affects every
     * serialization on the calling thread until it is set again; setting null restores the default
     * path.
     */
    private static final ThreadLocal<String> localSerailMethod = new ThreadLocal<>();

    private static Map<String, DynamicJavaSerialize<EpochObservEx>> serializeMap = new ConcurrentHashMap<>();


    @SuppressWarnings("unchecked")
    public static void readObject(ObjectInputStream input, EpochObservEx epochObservEx) throws IOException, ClassNotFoundException {
        String serialMethod = localSerailMethod.get();
        if (serialMethod == null) {
            input.defaultReadObject();
            return;
        }

        DynamicJavaSerialize<EpochObservEx> serialize = serializeMap.get(localSerailMethod.get());
        if (serialize == null) {
            throw new IllegalArgumentException("Not support read serial method " + localSerailMethod.get());
        }
        // The decoder returns a separate object, and only its obs, epoch time and station are
        // copied into the target.
        EpochObservEx obj = serialize.decode(input);
        epochObservEx.setObs(obj.getObs());
        epochObservEx.setEpochTime(obj.getEpochTime());
        epochObservEx.setStation(obj.getStation());
    }

    /**
     * A later serializer with the same serializeMethod name replaces the earlier one.
     */
    public static void register(DynamicJavaSerialize<EpochObservEx> serialize) {
        serializeMap.put(serialize.serializeMethod(), serialize);
    }

    public static void writeObject(ObjectOutputStream output, EpochObservEx epochObservEx) throws IOException {
        String serialMethod = localSerailMethod.get();
        if (serialMethod == null) {
            output.defaultWriteObject();
            return;
        }
        DynamicJavaSerialize<EpochObservEx> serialize = serializeMap.get(localSerailMethod.get());
        if (serialize == null) {
            throw new IllegalArgumentException("Not support write serial method " + localSerailMethod.get());
        }
        serialize.encode(epochObservEx, output);
    }


    public void setSerialMethod(String serialMethod) {
        localSerailMethod.set(serialMethod);
    }

    public Class<?> supportedClazz() {
        return EpochObservEx.class;
    }

    /**
     * Returns the live key view of the registry, so it reflects later register calls.
     */
    public Collection<String> supportedSerialMethods() {
        return serializeMap.keySet();
    }
}
