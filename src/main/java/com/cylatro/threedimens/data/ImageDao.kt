package com.cylatro.threedimens.data

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ImageDao {

    /**
     * The list pages and the viewer's pages come in the same order, so a position in one is the
     * same picture in the other.
     */
    @Query("SELECT * FROM Image WHERE type = :type ORDER BY rowid")
    fun getImages(type: String): DataSource.Factory<Int, Image>

    @Query("SELECT * FROM Image WHERE type = :type ORDER BY rowid")
    fun getImageList(type: String): LiveData<List<Image>>

    @Query("SELECT * FROM Image WHERE id = :id")
    fun getImage(id: String): LiveData<Image>

    @Update
    fun update(image: Image)

    @Query("DELETE FROM Image WHERE type = :type")
    fun deleteAll(type: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(images: List<Image>)
}
