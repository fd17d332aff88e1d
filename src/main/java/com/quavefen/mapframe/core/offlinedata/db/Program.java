/*
 * Wraps a spatialite SQLiteProgram behind the AndroidX SupportSQLiteProgram interface. Each bind,
 * clear and close call is forwarded unchanged, so code written against AndroidX can drive the
 * spatialite database.
 */
package com.quavefen.mapframe.core.offlinedata.db;

import androidx.sqlite.db.SupportSQLiteProgram;

import java.io.IOException;

import org.spatialite.database.SQLiteProgram;

public class Program implements SupportSQLiteProgram {
    /**
     * Parameter indexes follow SQLite's 1-based numbering and are passed through as given.
     */
    private SQLiteProgram delegate;

    public Program(SQLiteProgram delegate) {
        this.delegate = delegate;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        delegate.bindBlob(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        delegate.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        delegate.bindLong(index, value);
    }

    @Override
    public void bindNull(int index) {
        delegate.bindNull(index);
    }

    @Override
    public void bindString(int index, String value) {
        delegate.bindString(index, value);
    }

    @Override
    public void clearBindings() {
        delegate.clearBindings();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }
}
