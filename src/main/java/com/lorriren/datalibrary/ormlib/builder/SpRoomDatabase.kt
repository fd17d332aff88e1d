package com.lorriren.datalibrary.ormlib.builder

import androidx.room.RoomDatabase
import com.lorriren.datalibrary.ormlib.dao.SpBaseDao

/**
 * Room database of the library; beside its DAOs it reads form data tables, whose columns come
 * from the form definitions, as maps (spBaseDao).
 */
abstract class SpRoomDatabase : RoomDatabase() {
    val spBaseDao: SpBaseDao by lazy { SpBaseDao(this) }
}
