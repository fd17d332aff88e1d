/*
 * Wraps a single SQLite database file, located by a directory and a file name, behind Android's
 * SQLiteDatabase. It offers statement execution, insert, update, delete, version lookup and
 * several query forms that turn cursor rows into org.json arrays. openDB must succeed first,
 * because every other operation checks mIsOpenDb before touching the handle. Until then each one
 * returns an empty array or a negative code, or calls back with the not-open code. A thread-local
 * flag is shared by transactionDB and the SQLiteDatabase.inTransaction extension, so a nested
 * transaction request on the same thread joins the outer transaction instead of starting its own.
 * Every query hands its cursor to the local Cursor.use, which closes it after parsing.
 */
package com.rennolia.xwebview.util

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import kotlin.concurrent.getOrSet
import org.json.JSONArray
import org.json.JSONObject

/**
 * mDbPath and mDbName are read only when openDB runs, so changing them affects only the next
 * openDB call, not a handle that is already open.
 */
class H5Sqlite(var mDbPath: String,
               var mDbName: String) {

    // 数据库是否打开
    private var mIsOpenDb = false
    // 打开的数据库对象
    private var mDatabase: SQLiteDatabase? = null

    /**
     * Callbacks treat 0 as success. The failure codes below are negative so they cannot be
     * confused with row counts or rowids; -9999 also differs from the -1 that
     * SQLiteDatabase.insert returns on error.
     */
    private var successCode: Long = 0
    /**
     * Sent together with dbNotOpenCode by execSql.
     */
    private var openNotDbException = "this db is not open"
    /**
     * Sent together with dbFileNotFound by openDB when the file is missing and createDB is false.
     */
    private var dbNotExistsException = "db not exist"

    // 数据库没有打开
    private val dbNotOpenCode: Long = -9999
    // 数据库执行异常
    private val dbExceptionCode: Long = -1000
    // 数据库文件不存在
    private val dbFileNotFound: Long = -8833
    // 数据库损坏
    private val dbCorruption: Long = -8844

    // 关闭打开的数据库
    fun closeDB() {
        // The boolean flag, not mDatabase, decides whether the database counts as open, so a
        // second call returns without touching the closed handle.
        if (!mIsOpenDb) {
            return
        }
        // mDatabase keeps pointing at the closed handle; only the flag reset on the next line
        // stops the other methods from using it.
        mDatabase!!.close()
        mIsOpenDb = false
    }

    // 数据库表数据删除
    fun delete(table: String, whereClause: String, whereArgs: Array<String>?): Int {
        // The not-open code becomes -9999 as an Int, which no real deleted-row count can equal.
        if (!mIsOpenDb) {
            return dbNotOpenCode.toInt()
        }
        // Returns the number of rows deleted; whereArgs may be null when whereClause has no ?
        // placeholders.
        return mDatabase!!.delete(table, whereClause, whereArgs)
    }

    // 执行sql语句
    fun execSql(sqlStr: String, execResult: (Long, String) -> Unit) {
        // Results come through the callback rather than a return value, so the caller gets exactly
        // one callback per call.
        if (!mIsOpenDb) {
            execResult(dbNotOpenCode, openNotDbException)
            return
        }
        // Only SQLiteException is turned into a callback; any other exception thrown by execSQL
        // propagates to the caller.
        try {
            mDatabase!!.execSQL(sqlStr)
            execResult(0, "")
        } catch (e: SQLiteException) {
            execResult(dbExceptionCode, e.message!!)
        }
    }

    // 获取数据库的版本号
    fun getDBVersion(): Int {
        // The version is the database's user_version value, which is 0 for a freshly created file.
        if (!mIsOpenDb) {
            return dbNotOpenCode.toInt()
        }
        return mDatabase!!.version
    }

    /**
     * Returns the new rowid, -1 if SQLiteDatabase.insert fails, or -9999 if the database is not
     * open.
     */
    fun insert(table: String, nullColumnHack: String, values: ContentValues): Long {
        if (!mIsOpenDb) {
            return dbNotOpenCode
        }
        return mDatabase!!.insert(table, nullColumnHack, values)
    }

    // 数据库是否开启
    val isOpen: Boolean
        get() {
            // Both checks must pass, so a handle closed by other means reads as false even while
            // the flag is still true.
            if (!mIsOpenDb) {
                return false
            }
            return mDatabase!!.isOpen
        }

    /**
     * The result is reported through openState; IOException can escape only from creating the file
     * or its folder.
     */
    @Throws(IOException::class)
    fun openDB(createDB: Boolean, openState: (Long, String) -> Unit) {
        // 获取数据库文件对象
        val dbFile = File(mDbPath, mDbName)
        // This pre-check is needed because flag 0 below does not include CREATE_IF_NECESSARY, so
        // openDatabase would fail on a missing file.
        if (!dbFile.exists()) {
            // 如果数据库文件不存在，但是又确定会在这次创建；则执行创建，否则回调数据库不存在
            if (!createDB) {
                openState(dbFileNotFound, dbNotExistsException)
                return
            } else {
                // 如果父路径不存在，先创建父路径
                if (!File(dbFile.parentFile.absolutePath).exists()) {
                    // mkdirs also creates any missing intermediate folders.
                    File(dbFile.parentFile.absolutePath).mkdirs()
                }
                // 创建文件
                dbFile.createNewFile()
            }
        }

        // Mode 0 is OPEN_READWRITE. An empty file created above opens as a valid, empty SQLite
        // database.
        try {
            // 打开数据库
            mDatabase = SQLiteDatabase.openDatabase(
                // 参数1：数据库的路径
                    dbFile.absolutePath,
                // 参数2：游标的创建
                    null,
                // 参数3：数据库的打开模式 | 0: 可读可写
                    0
            ) {
                // 数据库损坏回调
                openState(dbCorruption, "")
            }
            // The flag is set before the success callback, so code running inside openState can
            // already use the database.
            if (mDatabase != null) {
                mIsOpenDb = true
                openState(successCode, "")
            }
        } catch (e: SQLiteException) {
            // On failure mDatabase keeps whatever value it held before; only the flag marks the
            // database as unusable.
            mIsOpenDb = false
            openState(dbExceptionCode, e.message!!)
        }
    }


    /**
     * distinct       不重复
     * table          表名
     * columns        要查询的字段
     * selection      条件，即where子句后面的参数
     * selectionArgs  每一个占位符？表示的参数  数组
     * groupBy        分组
     * having         分组后的条件
     * orderBy        排序
     * limit          限制返回多少条数据
     */
    fun query(
            distinct: Boolean = false, table: String, columns: Array<String>,
            selection: String, selectionArgs: Array<String>,
            groupBy: String, having: String,
            orderBy: String, limit: String
    ): JSONArray {
        // When the database is not open, the result is an empty array, the same as a query that
        // matches no rows.
        val versions = JSONArray()
        if (!mIsOpenDb) {
            return versions
        }
        // Empty strings for selection, groupBy, having, orderBy or limit leave that clause out of
        // the SQL that Android builds.
        val cursor = mDatabase!!.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit)
        // 解析cursor
        cursor.use {
            // Each row becomes one JSONObject keyed by column name. If two result columns share a
            // name, the later value replaces the earlier one.
            while (it.moveToNext()) {
                val object_row = JSONObject()
                for (index in 0 until it.columnCount) {
                    val columnName = it.getColumnName(index)
                    when (it.getType(index)) {
                        Cursor.FIELD_TYPE_NULL -> {
                            // SQL NULL is stored as the four-letter string "null", not as
                            // JSONObject.NULL, so callers cannot tell it apart from a text value
                            // "null".
                            object_row.put(columnName, "null")
                        }
                        Cursor.FIELD_TYPE_STRING -> {
                            object_row.put(columnName, it.getString(index))
                        }
                        // INTEGER values are read as Long and FLOAT values as Float, so the JSON
                        // holds 64-bit and single-precision numbers.
                        Cursor.FIELD_TYPE_INTEGER -> {
                            object_row.put(columnName, it.getLong(index))
                        }
                        Cursor.FIELD_TYPE_FLOAT -> {
                            // getFloat narrows REAL values to single precision; for example
                            // 3.14159265 comes out as 3.1415927.
                            object_row.put(columnName, it.getFloat(index))
                        }
                        Cursor.FIELD_TYPE_BLOB -> {
                            // blob 数据只解码，不放入结果
                            val blob = it.getBlob(index)
                            val data = String(blob, Charset.defaultCharset())
                        }
                    }
                }
                // Rows are appended in the order the cursor returns them.
                versions.put(object_row)
            }
        }
        return versions
    }

    /**
     * With needColumns empty, each row object holds every result column. Otherwise it holds only
     * the listed columns that exist in the result, and unknown names are skipped silently.
     */
    fun rawQuery(querySql: String,
             selectionArgs: Array<String>,
             needColumns: Array<String> = arrayOf()): JSONArray {
        val versions = JSONArray()
        if (!mIsOpenDb) {
            return versions
        }
        // Each selectionArgs entry is bound to the next ? placeholder, in order, as a string.
        val cursor = mDatabase!!.rawQuery(querySql,selectionArgs)
        // 解析cursor
        cursor.use {
            while (it.moveToNext()) {
                val object_row = JSONObject()
                // The two branches map types the same way and differ only in which columns they
                // visit.
                if(needColumns.isEmpty()) {
                    for (index in 0 until it.columnCount) {
                        val columnName = it.getColumnName(index)
                        when (it.getType(index)) {
                            Cursor.FIELD_TYPE_NULL -> {
                                object_row.put(columnName, "null")
                            }
                            Cursor.FIELD_TYPE_STRING -> {
                                object_row.put(columnName, it.getString(index))
                            }
                            Cursor.FIELD_TYPE_INTEGER -> {
                                object_row.put(columnName, it.getLong(index))
                            }
                            Cursor.FIELD_TYPE_FLOAT -> {
                                object_row.put(columnName, it.getFloat(index))
                            }
                            Cursor.FIELD_TYPE_BLOB -> {
                                // blob 数据只解码，不放入结果
                                val blob = it.getBlob(index)
                                val data = String(blob, Charset.defaultCharset())
                            }
                        }
                    }
                }else{
                    for (index in needColumns.indices) {
                        // getColumnIndex returns -1 for a name the result does not contain, and
                        // the check below skips it.
                        val getColumnIndex = it.getColumnIndex(needColumns[index])
                        if(getColumnIndex > -1) {
                            // The key comes from the cursor's own column name, not the requested
                            // string.
                            val columnName = it.getColumnName(getColumnIndex)
                            when (it.getType(getColumnIndex)) {
                                Cursor.FIELD_TYPE_NULL -> {
                                    object_row.put(columnName, "null")
                                }
                                Cursor.FIELD_TYPE_STRING -> {
                                    object_row.put(columnName, it.getString(getColumnIndex))
                                }
                                Cursor.FIELD_TYPE_INTEGER -> {
                                    object_row.put(columnName, it.getLong(getColumnIndex))
                                }
                                Cursor.FIELD_TYPE_FLOAT -> {
                                    object_row.put(columnName, it.getFloat(getColumnIndex))
                                }
                                Cursor.FIELD_TYPE_BLOB -> {
                                    // blob 数据只解码，不放入结果
                                    val blob = it.getBlob(getColumnIndex)
                                    val data = String(blob, Charset.defaultCharset())
                                }
                            }
                        }
                    }
                }
                versions.put(object_row)
            }
        }
        return versions
    }

    /**
     * The cursor is never moved, so the column names are available even when the query returns no
     * rows. For "SELECT id, name FROM t" the result is [[{"key":"id"},{"key":"name"}]].
     */
    fun rawQueryOnlyColumnName(querySql: String,
                              selectionArgs: Array<String>,
                              needColumns: Array<String> = arrayOf()): JSONArray {
        val versions = JSONArray()
        if (!mIsOpenDb) {
            return versions
        }
        val cursor = mDatabase!!.rawQuery(querySql,selectionArgs)
        // 解析cursor
        cursor.use {
            // Only one inner array is built, so the outer array always has exactly one element
            // here.
            val object_row = JSONArray()
            for (index in 0 until it.columnCount) {
                val columnName = it.getColumnName(index)
                val json_value = JSONObject()
                json_value.put("key", columnName)
                object_row.put(json_value)
            }
            versions.put(object_row)
        }
        return versions
    }

    /**
     * Types are read per row because SQLite stores a type with each value. The same column can
     * report "int" in one row and "null" in another, and no rows gives [].
     */
    fun rawQueryOnlyColumnNameType(querySql: String,
                                  selectionArgs: Array<String>,
                                  needColumns: Array<String> = arrayOf()): JSONArray {
        val versions = JSONArray()
        if (!mIsOpenDb) {
            return versions
        }
        val cursor = mDatabase!!.rawQuery(querySql,selectionArgs)
        // 解析cursor
        cursor.use {
            while (it.moveToNext()) {
                val object_row = JSONArray()
                for (index in 0 until it.columnCount) {
                    val columnName = it.getColumnName(index)
                    // Any type code other than the five handled ones hits continue, which skips
                    // that column without adding an entry.
                    val item = when (it.getType(index)) {
                        Cursor.FIELD_TYPE_NULL -> {
                            JSONObject().apply {
                                put("key", columnName)
                                put("type", "null")
                            }
                        }
                        Cursor.FIELD_TYPE_STRING -> {
                            JSONObject().apply {
                                put("key", columnName)
                                put("type", "string")
                            }
                        }
                        Cursor.FIELD_TYPE_INTEGER -> {
                            JSONObject().apply {
                                put("key", columnName)
                                put("type", "int")
                            }
                        }
                        Cursor.FIELD_TYPE_FLOAT -> {
                            JSONObject().apply {
                                put("key", columnName)
                                put("type", "float")
                            }
                        }
                        Cursor.FIELD_TYPE_BLOB -> {
                            JSONObject().apply {
                                put("key", columnName)
                                put("type", "blob")
                            }
                        }
                        else -> continue
                    }
                    object_row.put(item)
                }
                versions.put(object_row)
            }
        }
        return versions
    }

    /**
     * Each row becomes an array of {key, value, type} objects in column order, so repeated column
     * names are kept rather than merged as they are in rawQuery.
     */
    fun rawQueryWithType(querySql: String,
                         selectionArgs: Array<String>,
                         needColumns: Array<String> = arrayOf()): JSONArray {
        val versions = JSONArray()
        if (!mIsOpenDb) {
            return versions
        }
        val cursor = mDatabase!!.rawQuery(querySql,selectionArgs)
        // 解析cursor
        cursor.use {
            while (it.moveToNext()) {
                val object_row = JSONArray()
                if(needColumns.isEmpty()) {
                    for (index in 0 until it.columnCount) {
                        val columnName = it.getColumnName(index)
                        val item = when (it.getType(index)) {
                            Cursor.FIELD_TYPE_NULL -> {
                                JSONObject().apply {
                                    put("key", columnName)
                                    put("value", "null")
                                    put("type", "null")
                                }
                            }
                            Cursor.FIELD_TYPE_STRING -> {
                                JSONObject().apply {
                                    put("key", columnName)
                                    put("value", it.getString(index))
                                    put("type", "string")
                                }
                            }
                            Cursor.FIELD_TYPE_INTEGER -> {
                                JSONObject().apply {
                                    put("key", columnName)
                                    put("value", it.getLong(index))
                                    put("type", "int")
                                }
                            }
                            Cursor.FIELD_TYPE_FLOAT -> {
                                JSONObject().apply {
                                    put("key", columnName)
                                    put("value", it.getFloat(index))
                                    put("type", "float")
                                }
                            }
                            Cursor.FIELD_TYPE_BLOB -> {
                                JSONObject().apply {
                                    put("key", columnName)
                                    val blob = it.getBlob(index)
                                    // BLOB bytes are decoded with the platform default charset;
                                    // byte sequences that are not valid in that charset become
                                    // replacement characters.
                                    val data = String(blob, Charset.defaultCharset())
                                    put("value", data)
                                    put("type", "blob")
                                }
                            }
                            else -> continue
                        }
                        object_row.put(item)
                    }
                }else{
                    // needColumns sets the output order, and a name listed twice yields two
                    // entries in each row.
                    for (columns in needColumns) {
                        val getColumnIndex = it.getColumnIndex(columns)
                        if(getColumnIndex > -1) {
                            val columnName = it.getColumnName(getColumnIndex)
                            val item = when (it.getType(getColumnIndex)) {
                                Cursor.FIELD_TYPE_NULL -> {
                                    JSONObject().apply {
                                        put("key", columnName)
                                        put("value", "null")
                                        put("type", "null")
                                    }
                                }
                                Cursor.FIELD_TYPE_STRING -> {
                                    JSONObject().apply {
                                        put("key", columnName)
                                        put("value", it.getString(getColumnIndex))
                                        put("type", "string")
                                    }
                                }
                                Cursor.FIELD_TYPE_INTEGER -> {
                                    JSONObject().apply {
                                        put("key", columnName)
                                        put("value", it.getLong(getColumnIndex))
                                        put("type", "int")
                                    }
                                }
                                Cursor.FIELD_TYPE_FLOAT -> {
                                    JSONObject().apply {
                                        put("key", columnName)
                                        put("value", it.getFloat(getColumnIndex))
                                        put("type", "float")
                                    }
                                }
                                Cursor.FIELD_TYPE_BLOB -> {
                                    JSONObject().apply {
                                        put("key", columnName)
                                        val blob = it.getBlob(getColumnIndex)
                                        val data = String(blob, Charset.defaultCharset())
                                        put("value", data)
                                        put("type", "blob")
                                    }
                                }
                                else -> continue
                            }
                            object_row.put(item)
                        }
                    }
                }
                versions.put(object_row)
            }
        }
        return versions
    }

    /**
     * 调用transaction方法通过一个数据组执行多个操作
     *
     */
    fun transactionDB(sqlsString: Array<String>) {
        // When the database is not open, nothing runs and nothing signals it to the caller.
        if (!mIsOpenDb) {
            return
        }
        val database = mDatabase!!
        // The flag is per thread and reads null the first time a thread uses it, so null is stored
        // as false.
        var flag = inTransaction.get()
        if(flag == null) {
            flag = false
            inTransaction.set(flag)
        }
        // If this thread is already inside a transaction opened here or by inTransaction, the
        // statements join it. An exception then reaches the outer caller, whose transaction ends
        // without being marked successful.
        if (flag!!) {
            for (sql in sqlsString) {
                database.execSQL(sql)
            }
        } else {
            try {
                // The flag is set before beginTransaction, so nested calls made on this thread see
                // it and do not begin a second transaction.
                inTransaction.set(true)
                database.beginTransaction()
                //开启事务执行sql语句
                for (sql in sqlsString) {
                    // If any statement throws, setTransactionSuccessful is skipped and
                    // endTransaction rolls back every statement in the array. For example, with
                    // ["INSERT ...", "bad sql"] neither statement is kept, and the exception
                    // reaches the caller.
                    database.execSQL(sql)
                }
                //设置本次事务成功
                database.setTransactionSuccessful()
            } finally {
                // The flag is cleared in finally, even after an exception, so the next call on
                // this thread starts a fresh transaction.
                database.endTransaction()
                inTransaction.set(false)
            }
        }
    }

    /**
     * Returns the number of rows changed, or -9999 if the database is not open.
     */
    fun update(table: String, values: ContentValues, whereClause: String, whereArgs: Array<String>): Int {
        if (!mIsOpenDb) {
            return dbNotOpenCode.toInt()
        }
        return mDatabase!!.update(table, values, whereClause, whereArgs)
    }
}

// Marks whether the current thread is already inside a transaction
@PublishedApi
internal val inTransaction = ThreadLocal<Boolean>()

inline fun <T> SQLiteDatabase.inTransaction(block: SQLiteDatabase.() -> T): T {
    // getOrSet stores false the first time a thread reads the flag, and a nested call just runs
    // block.
    if (inTransaction.getOrSet { false }) return block()
    try {
        inTransaction.set(true)
        beginTransaction()
        val result = block()
        // Reached only if block returns normally; an exception skips it, so endTransaction rolls
        // the work back.
        setTransactionSuccessful()
        return result
    } finally {
        endTransaction()
        inTransaction.set(false)
    }
}

/**
 * Because this declaration is in the same package, it is chosen over the standard library's use
 * for Cursor receivers in this file. It always closes the cursor and returns block's result.
 */
inline fun <R> Cursor.use(block: (Cursor) -> R): R {
    var exception: Throwable? = null
    try {
        return block(this)
    } catch (e: Throwable) {
        exception = e
        // The original exception is rethrown, and the finally block below still closes the cursor.
        throw e
    } finally {
        when {
            // On the normal path, an exception from close reaches the caller.
            exception == null -> close()
            else ->
                try {
                    // After a failure inside block, an exception from close is swallowed so that
                    // it does not replace the original one.
                    close()
                } catch (closeException: Throwable) {
                }
        }
    }
}
