package com.melvelia.platform.jni.common;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javolution.io.Struct;

public class AbstractNativeStruct<T extends Struct> extends Struct {

    @Override
    public boolean isPacked() {
        return false;
    }

    @Override
    public ByteOrder byteOrder() {
        return ByteOrder.nativeOrder();
    }

    public void reset() {
        ByteBuffer bb = getByteBuffer();
        // Zeroes this struct's size() bytes from its own buffer offset, then clears the
        // buffer's position and limit. clear() itself leaves the bytes unchanged.
        for( int i = 0; i < size(); i++) {
            bb.put(i + getByteBufferPosition(), (byte)0);
        }
        ((Buffer) bb).clear();

    }

    /**
     * Copies the raw bytes of the given struct into this one; a null argument resets this struct.
     */
    @Deprecated
    public void set(T param) {

        if (param == null) {
            reset();
            return;
        }
        ByteBuffer paramBb = param.getByteBuffer();
        int paramPos = param.getByteBufferPosition();

        ByteBuffer bb = getByteBuffer();
        int myPos = getByteBufferPosition();
        // Absolute get and put move neither buffer's position. Each copy starts at its struct's
        // own buffer offset, so param must span at least size() bytes.
        for (int i = 0; i < size(); i++) {
            bb.put(i + myPos, paramBb.get(i + paramPos));
        }
    }

    /**
     * Joins elements with commas and no spaces, so {1,2,3} gives "1,2,3". An empty array gives ""
     * and a null element prints as "null".
     */
    public static <T> String toString(T[] arr) {
        StringBuilder sb = new StringBuilder();
        boolean needComma = false;
        for( T value : arr) {
            if (needComma) {
                sb.append( "," );
            } else {
                needComma = true;
            }
            sb.append(value);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        String thisStr = "StructSize:" + size();
        return thisStr;
    }
}
