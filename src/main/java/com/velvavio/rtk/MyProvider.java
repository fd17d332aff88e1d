/*
 * Captures the application Context when the provider is created and exposes it statically; every
 * data operation returns null or 0 and touches no data.
 */
package com.velvavio.rtk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MyProvider extends ContentProvider {
    private static Context appContext;

    /**
     * Returns null until the system has called onCreate on this provider.
     */
    public static Context getAppContext () {
        return appContext;
    }

    @Override
    public boolean onCreate() {
        // getContext() comes from ContentProvider. It is kept in a static field so code without a
        // provider reference can reach it through getAppContext.
        appContext = getContext();
        // Returning true reports that the provider loaded.
        return true;
    }

    @Nullable
    @Override
    /* 查询数据 */
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    /* 根据URI返回MIME类型 */
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    /* 添加数据 */
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    /* 删除数据 */
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    /* 更新数据 */
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
