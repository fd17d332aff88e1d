// Stand-in for the object memory of the map SDK's native library (not available): the SWIG wrappers
// pass "pointers" (long) to the native side; here each pointer names a plain Java object.
package com.garralin.mobile.utils;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class NativeHeap {
    private static final Map<Long, Object> objects = new ConcurrentHashMap<>();
    private static final ReferenceQueue<Object> collected = new ReferenceQueue<>();
    private static final AtomicLong next = new AtomicLong(0x1000);

    private static final class Weak extends WeakReference<Object> {
        final long ptr;
        Weak(Object o, long ptr) {
            super(o, collected);
            this.ptr = ptr;
        }
    }

    private NativeHeap() {
    }

    /** Keeps the object until free or take: the native side owns it. */
    public static long put(Object o) {
        if (o == null) {
            return 0;
        }
        long ptr = next.getAndAdd(8);
        objects.put(ptr, o);
        return ptr;
    }

    /** A pointer to a Java wrapper that the native side only refers to (a director). */
    public static long weak(Object o) {
        for (Reference<?> r; (r = collected.poll()) != null; ) {
            objects.remove(((Weak) r).ptr);
        }
        long ptr = next.getAndAdd(8);
        objects.put(ptr, new Weak(o, ptr));
        return ptr;
    }

    public static Object get(long ptr) {
        Object o = objects.get(ptr);
        return o instanceof Weak ? ((Weak) o).get() : o;
    }

    /** Hands a native result over to the Java wrapper that is built from it. */
    @SuppressWarnings("unchecked")
    public static <T> T take(long ptr) {
        Object o = objects.remove(ptr);
        return (T) (o instanceof Weak ? ((Weak) o).get() : o);
    }

    public static void free(long ptr) {
        objects.remove(ptr);
    }
}
