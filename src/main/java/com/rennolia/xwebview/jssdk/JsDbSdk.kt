package com.rennolia.xwebview.jssdk

import android.webkit.JavascriptInterface
import com.rennolia.xwebview.base.JsBaseSdk
import com.rennolia.xwebview.jssdk.listener.JsSdkListener
import com.rennolia.xwebview.util.H5Sqlite
import org.json.JSONArray
import org.json.JSONObject

/**
 * 数据库 Sdk：initDB 得到 dbKey，其余方法以 dbKey 操作对应的 SQLite 文件
 */
class JsDbSdk(mJsListener: JsSdkListener) : JsBaseSdk(mJsListener) {
    private var mDbIndex = 0
    private val mH5SQLites = HashMap<String, H5Sqlite>()

    @JavascriptInterface
    fun initDB(funKey: String, dbPath: String, dbName: String) {
        log2Console(msg = "call initDB,funKey:$funKey,dbPath:$dbPath,dbName:$dbName")
        val dbKey = "${dbName}_${++mDbIndex}"
        mH5SQLites[dbKey] = H5Sqlite(dbPath, dbName)
        mJsListener.jsOnStringResponse(
            funKey,
            JSONObject().put("state", true).put("dbKey", dbKey).toString(),
            "",
            jsClassInstanceName
        )
    }

    @JavascriptInterface
    fun openDB(funKey: String, dbKey: String, create: Boolean) {
        log2Console(msg = "call openDB,funKey:$funKey,dbKey:$dbKey,create:$create")
        val sqLite = mH5SQLites[dbKey] ?: return dbKeyNotExist(funKey, dbKey)
        sqLite.openDB(create) { code, message ->
            mJsListener.jsOnLongResponse(funKey, code, message, jsClassInstanceName)
        }
    }

    @JavascriptInterface
    fun closeDB(funKey: String, dbKey: String) {
        log2Console(msg = "call closeDB,funKey:$funKey,dbKey:$dbKey")
        val sqLite = mH5SQLites.remove(dbKey) ?: return dbKeyNotExist(funKey, dbKey)
        sqLite.closeDB()
        mJsListener.jsOnLongResponse(funKey, 0, "", jsClassInstanceName)
    }

    @JavascriptInterface
    fun execSql(funKey: String, dbKey: String, sqlStr: String) {
        log2Console(msg = "call execSql,funKey:$funKey,dbKey:$dbKey,sql:$sqlStr")
        val sqLite = mH5SQLites[dbKey] ?: return dbKeyNotExist(funKey, dbKey)
        sqLite.execSql(sqlStr) { code, message ->
            mJsListener.jsOnLongResponse(funKey, code, message, jsClassInstanceName)
        }
    }

    @JavascriptInterface
    fun rawQuery(funKey: String, dbKey: String, querySql: String) {
        log2Console(msg = "call rawQuery,funKey:$funKey,dbKey:$dbKey,sql:$querySql")
        val sqLite = mH5SQLites[dbKey]
        if (sqLite == null) {
            mJsListener.jsOnJsonArrayResponse(funKey, JSONArray(), "$dbKey,$DB_KEY_NOT_EXIST", jsClassInstanceName)
            return
        }
        try {
            mJsListener.jsOnJsonArrayResponse(funKey, sqLite.rawQuery(querySql, emptyArray()), "", jsClassInstanceName)
        } catch (e: Exception) {
            mJsListener.jsOnJsonArrayResponse(funKey, JSONArray(), e.localizedMessage ?: "", jsClassInstanceName)
        }
    }

    private fun dbKeyNotExist(funKey: String, dbKey: String) {
        mJsListener.jsOnLongResponse(funKey, DB_KEY_NOT_EXIST_CODE, "$dbKey,$DB_KEY_NOT_EXIST", jsClassInstanceName)
    }

    companion object {
        private const val DB_KEY_NOT_EXIST_CODE = -2000L
        private const val DB_KEY_NOT_EXIST = "the dbKey is not  exists"
    }
}
