/*
 * Keeps MediasGdzlData media rows and can insert, update or delete them whole, or delete and look
 * them up by id, local path, picurl or bsm.
 */
package com.lorriren.datalibrary.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.lorriren.datalibrary.bean.MediasGdzlData

@Dao
abstract class MediasGdzlDao {


    @Insert
    abstract suspend fun insert(item: MediasGdzlData)

    @Update
    abstract suspend fun update(item: MediasGdzlData)

    @Delete
    abstract suspend fun delete(item: MediasGdzlData)

    @Query("delete from MediasGdzlData where id = :id")
    abstract suspend fun deleteById (id:String)


    /**
     * The match uses =, so a null path matches no row in SQL and deletes nothing.
     */
    @Query("delete from MediasGdzlData where localpath = :path")
    abstract suspend fun deletePicByPath(path:String?)


    /**
     * Filters on the id column, so every row sharing that id is returned.
     */
    @Query("select * from MediasGdzlData where id = :id")
    abstract suspend fun queryListByTbId(id: String): MutableList<MediasGdzlData>?

    @Query("select * from MediasGdzlData where picurl = :filename limit 1")
    abstract suspend fun queryListByfilename( filename: String): MediasGdzlData?

    @Query("select * from MediasGdzlData where bsm = :bsm limit 1")
    abstract suspend fun queryListByBsm( bsm: String): MediasGdzlData?

    @Query("delete from MediasGdzlData where id = :id and picurl is not null and picurl <> ''")
    abstract suspend fun deleteByIdAndNetPath(id:String)


}
