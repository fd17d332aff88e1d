// Stand-in for com.garralin.mobile.core.BinaryData of the native map SDK (not available): a block of
// bytes handed to the SDK.
package com.garralin.mobile.core;

public class BinaryData {
    private final byte[] data;

    public BinaryData(byte[] data) {
        this.data = data.clone();
    }

    /** The bytes themselves (the SDK writes results into them). */
    public byte[] getData() {
        return data;
    }
}
