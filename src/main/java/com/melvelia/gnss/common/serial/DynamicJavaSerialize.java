package com.melvelia.gnss.common.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implementations are keyed by serializeMethod(); registering a second one with the same name
 * replaces the first.
 */
public interface DynamicJavaSerialize<T> {

    /**
     * object encode
     * @param obj obj
     * @param output out
     * @throws IOException e
     */
    void encode(T obj, OutputStream output) throws IOException;

    /**
     * object decode
     * @param input input
     * @param <T>  T
     * @return <T> t
     * @throws IOException e
     */
    <T> T decode(InputStream input) throws IOException, ClassNotFoundException;

    /**
     * encode decode method
     * @return String
     */
    String serializeMethod();

}
