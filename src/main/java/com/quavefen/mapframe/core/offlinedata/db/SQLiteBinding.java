/*
 * Records bound parameter values in memory instead of sending them to a statement, so getBindings
 * can later return them as strings. Binding the same index twice keeps the last value, and close
 * only clears what was recorded.
 */
package com.quavefen.mapframe.core.offlinedata.db;

import android.util.SparseArray;

import androidx.sqlite.db.SupportSQLiteProgram;

import java.io.IOException;

public class SQLiteBinding implements SupportSQLiteProgram {
    /**
     * Keyed by parameter index. SparseArray keeps keys sorted, so getBindings returns values in
     * index order.
     */
    private SparseArray bindings = new SparseArray();

    @Override
    public void bindBlob(int index, byte[] value) {
        bindings.put(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        bindings.put(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        bindings.put(index, value);
    }

    @Override
    public void bindNull(int index) {
        // Null is stored as a real entry, so it still counts in the size and comes back as a null
        // string.
        bindings.put(index, null);
    }

    @Override
    public void bindString(int index, String value) {
        bindings.put(index, value);
    }

    @Override
    public void clearBindings() {
        bindings.clear();
    }

    @Override
    public void close() throws IOException {
        clearBindings();
    }

    public String[] getBindings() {
        // The length is the number of distinct indexes bound, not the highest index. Binding
        // indexes 1 and 3 gives a two-element array with no gap.
        String[] strings = new String[bindings.size()];
        for (int i = 0; i < bindings.size(); i++) {
            Object value = bindings.get(bindings.keyAt(i));
            strings[i] = value == null ? null : value.toString();
        }
        return strings;
    }
}
