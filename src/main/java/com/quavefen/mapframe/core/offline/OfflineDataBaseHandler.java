/*
 * Deletes cached offline tiles for one URL template from the tile database. The delete runs either
 * on the calling thread through deleteTiles, or on a background SimpleTask that reports its result
 * to an IExecCallBack. The helper is a shared singleton, and each delete opens a writable database
 * and closes it afterwards.
 */
package com.quavefen.mapframe.core.offline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.quavefen.mapframe.core.rules.Rules;

import common.OfflineTileDbHelper;
import common.SimpleTask;

public class OfflineDataBaseHandler implements Rules {

    // 数据库Helper
    private OfflineTileDbHelper dbHelper;

    private Context context;

    /**
     * 构造方法
     */
    public OfflineDataBaseHandler(@Nullable Context context) {
        this.context = context;
        // The helper is closed straight away; getWritableDatabase opens a new connection when a
        // delete runs.
        dbHelper = OfflineTileDbHelper.getInstance(context);
        dbHelper.close();
    }

    /**
     * 删除当前底图下所有离线地图缓存
     */
    private Boolean deleteTilesByUrl(@Nullable String url) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Boolean isSuccess = true;
        try {
            // Removes every tile row whose url_template equals url; the value is bound as a
            // parameter rather than concatenated into the SQL.
            db.execSQL("delete from tiles where url_template = ?;", new Object[]{url});
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            // Closed in finally so the connection is released whether the delete succeeded or
            // threw.
            db.close();
        }

        return isSuccess;
    }

    /**
     * 关闭数据库连接
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * 交易执行完成回调函数
     */
    public interface IExecCallBack {
        default void onSuccess() {
        }

        default void onError(String msg) {
        }
    }

    /**
     * 根据url删除离线瓦片
     */
    public void deleteTilesAsync(@Nullable String url, IExecCallBack callback){
        new SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() {
                return deleteTiles(OfflineDataBaseHandler.this,url);
            }

            @Override
            public void onPostExecute(@Nullable Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // A true result calls onSuccess and false calls onError with a fixed message, so
                // callback must be non-null.
                if(aBoolean){
                    callback.onSuccess();
                }else {
                    callback.onError("失败");
                }
            }
        }.execute();
    }

    /**
     * Runs the delete on the calling thread and returns false if the SQL threw.
     */
    public static Boolean deleteTiles(OfflineDataBaseHandler offlineDataBaseHandler,String url){
        return offlineDataBaseHandler.deleteTilesByUrl(url);
    }
}
