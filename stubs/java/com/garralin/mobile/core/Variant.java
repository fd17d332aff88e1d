// Stand-in for com.garralin.mobile.core.Variant of the native map SDK (not available): a metadata
// value of a vector element (a string, a number or null), written as JSON by toString.
package com.garralin.mobile.core;

public class Variant {
    private final Object value;

    /** The null value, which an element gives for a key that it does not have. */
    public Variant() {
        value = null;
    }

    public Variant(String value) {
        this.value = value;
    }

    public Variant(long value) {
        this.value = value;
    }

    /** The string, or a number written out; "" for null. */
    public String getString() {
        return value == null ? "" : value.toString();
    }

    /** The number, or a string read as one; 0 when there is none. */
    public long getLong() {
        if (value instanceof Long) {
            return (Long) value;
        }
        try {
            return value == null ? 0 : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        if (value instanceof String) {
            return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
        return String.valueOf(value);
    }
}
