package com.lorriren.datalibrary.ormlib.dao

import android.database.Cursor
import androidx.room.RoomDatabase

/**
 * Reads tables whose columns are not known in advance: each row becomes a map of column name to
 * value (INTEGER as Int, or Long past the Int range; REAL as Double; TEXT as String; BLOB as bytes).
 */
class SpBaseDao(private val db: RoomDatabase) {

    fun queryMapListBySql(sql: String): List<Map<String?, Any?>> {
        val list = mutableListOf<Map<String?, Any?>>()
        db.openHelper.writableDatabase.query(sql).use { c ->
            while (c.moveToNext()) {
                val row = LinkedHashMap<String?, Any?>()
                for (i in 0 until c.columnCount) {
                    row[c.getColumnName(i)] = when (c.getType(i)) {
                        Cursor.FIELD_TYPE_INTEGER -> c.getLong(i).let { if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else it }
                        Cursor.FIELD_TYPE_FLOAT -> c.getDouble(i)
                        Cursor.FIELD_TYPE_STRING -> c.getString(i)
                        Cursor.FIELD_TYPE_BLOB -> c.getBlob(i)
                        else -> null
                    }
                }
                list.add(row)
            }
        }
        return list
    }
}
