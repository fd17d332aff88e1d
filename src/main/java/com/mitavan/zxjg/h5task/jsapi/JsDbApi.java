package com.mitavan.zxjg.h5task.jsapi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.mitavan.onemap.db.DbManager;
import com.mitavan.onemap.db.bean.InsertOrUpdateBean;
import com.mitavan.onemap.db.bean.SqlBean;
import com.mitavan.zxjg.common.base.BaseH5Bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * "db": the page's queries and writes on a business database, named by its path (param 0); the
 * query (SqlBean) or the write (InsertOrUpdateBean) is param 1, its values go as parameters.
 */
public class JsDbApi extends BaseJsApi {
    private final Gson gson = new Gson();

    @Override
    public String getApiName() {
        return "db";
    }

    @Override
    public void handleAction(BaseH5Bean bean) {
        String method = String.valueOf(bean.getMethod());
        String[] param = bean.getParam();
        bridge.mAPIResult(bean.getCallback(), () -> {
            SQLiteDatabase db = DbManager.getInstance().getDatabase(param[0]);
            switch (method) {
                case "query":
                    return query(db, gson.fromJson(param[1], SqlBean.class));
                case "insertOrUpdate":
                    return insertOrUpdate(db, gson.fromJson(param[1], InsertOrUpdateBean.class));
                default:
                    throw new UnsupportedOperationException("未知方法: " + method);
            }
        }, false);
    }

    static List<Map<String, String>> query(SQLiteDatabase db, SqlBean sql) {
        List<Map<String, String>> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql.sql, sql.params)) {
            while (cursor.moveToNext()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i),
                            cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? null : cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** "update" changes the rows of the condition and answers their count; else a new row's id. */
    static long insertOrUpdate(SQLiteDatabase db, InsertOrUpdateBean write) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : write.entity.entrySet()) {
            values.put(entry.getKey(), entry.getValue());
        }
        if ("update".equalsIgnoreCase(write.operator)) {
            return db.update(write.name, values, write.condition, write.params);
        }
        return db.insertOrThrow(write.name, null, values);
    }
}
