/*
 * Adapts a spatialite SQLiteStatement to SupportSQLiteStatement. Bind and clear calls go through
 * the Program parent, and execute and simple-query calls are forwarded here unchanged.
 */
package com.quavefen.mapframe.core.offlinedata.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import org.spatialite.database.SQLiteStatement;

public class Statement extends Program implements SupportSQLiteStatement {
    /**
     * The same object passed to the parent, kept here with the statement type because the parent's
     * field is private and typed as the program.
     */
    private SQLiteStatement delegate;

    public Statement(SQLiteStatement delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    @Override
    public void execute() {
        delegate.execute();
    }

    @Override
    public long executeInsert() {
        return delegate.executeInsert();
    }

    @Override
    public int executeUpdateDelete() {
        return delegate.executeUpdateDelete();
    }

    @Override
    public long simpleQueryForLong() {
        return delegate.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        return delegate.simpleQueryForString();
    }
}
