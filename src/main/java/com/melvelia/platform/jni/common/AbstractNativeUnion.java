package com.melvelia.platform.jni.common;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javolution.io.Union;

public abstract class AbstractNativeUnion extends Union {

    @Override
    public boolean isPacked() {
        return false;
    }

    @Override
    public ByteOrder byteOrder() {
        return ByteOrder.nativeOrder();
    }

    /**
     * Zeroes size() bytes from this union's own buffer offset, then clears position and limit, the
     * same as the struct version.
     */
    public void reset() {
        ByteBuffer bb = getByteBuffer();
        for( int i = 0; i < size(); i++) {
            bb.put(i + getByteBufferPosition(), (byte)0);
        }
        ((Buffer) bb).clear();
    }

    @Override
    public String toString() {
        return "UnionSize: " + this.size();
    }
}
