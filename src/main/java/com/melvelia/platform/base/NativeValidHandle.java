/*
 * Reports whether the object's native handle can currently be used.
 */
package com.melvelia.platform.base;

public interface NativeValidHandle {
    boolean isValidHandle();
}
