/*
 * Stores, deletes and lists the TaskChildData rows that belong to a task.
 */
package com.lorriren.datalibrary.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

import com.lorriren.datalibrary.bean.task.TaskChildData

@Dao
abstract class TaskChildDao {


    @Insert
    abstract suspend fun insert(item: TaskChildData)

    @Delete
    abstract suspend fun delete(item: TaskChildData)

    /**
     * Matches on the taskid column, so it removes every child of that task.
     */
    @Query("DELETE  from TaskChildData where taskid = :bizid")
    abstract suspend fun deleteAllByTaskID(bizid: String)

    @Query("SELECT * from TaskChildData where taskid = :bizid")
    abstract suspend fun getTaskChildDataItem(bizid: String): MutableList<TaskChildData>?


}
