/*
 * Contract for objects that create, validate and destroy a native handle.
 */
package com.melvelia.platform.base;

public interface NativeHandle extends NativeValidHandle {
    long newObjectHandle();

    void destroyHandle();
}
