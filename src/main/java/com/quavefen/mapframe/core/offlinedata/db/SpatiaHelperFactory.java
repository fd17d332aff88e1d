/*
 * Produces AndroidX open helpers backed by Helper and hands the password given at construction to
 * every helper it creates.
 */
package com.quavefen.mapframe.core.offlinedata.db;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public class SpatiaHelperFactory implements SupportSQLiteOpenHelper.Factory {
    private String password;

    public SpatiaHelperFactory(String password) {
        this.password = password;
    }

    private SupportSQLiteOpenHelper create(Context context, String fileName, SupportSQLiteOpenHelper.Callback callback) {
        return new Helper(context, fileName, callback, password);
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration config) {
        // A configuration with no name, which AndroidX uses for an in-memory database, gets null
        // instead of a helper.
        return config.name != null ? create(config.context, config.name, config.callback) : null;
    }
}
