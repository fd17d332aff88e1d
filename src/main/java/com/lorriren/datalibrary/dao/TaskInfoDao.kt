/*
 * Inserts, updates and deletes TaskInfoData rows and reads them by task id or user id.
 */
package com.lorriren.datalibrary.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.lorriren.datalibrary.bean.task.TaskInfoData

@Dao
abstract class TaskInfoDao {

    @Insert
    abstract suspend fun insert(item: TaskInfoData)

    @Update
    abstract suspend fun update(item: TaskInfoData)

    @Delete
    abstract suspend fun delete(item: TaskInfoData)

    /**
     * Returns null when no row has this taskid.
     */
    @Query("SELECT * from TaskInfoData where taskid = :id")
    abstract suspend fun getTaskInfoDataItem(id: String): TaskInfoData?

    @Query("SELECT * from TaskInfoData where userid = :userId")
    abstract suspend fun getTaskInfoDataByUserId(userId: Long): MutableList<TaskInfoData>?
}
