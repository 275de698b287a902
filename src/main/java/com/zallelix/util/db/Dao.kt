/*
 * Declares the Room access for search history: reading the five newest rows by descending id, and
 * inserting rows that replace any existing row with the same primary key.
 */
package com.zallelix.util.db

import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.zallelix.data.entity.SearchItem

@android.arch.persistence.room.Dao
interface Dao {

    @Query("SELECT * FROM SearchItem ORDER BY id DESC LIMIT 5")
    fun getAll(): MutableList<SearchItem>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(searchItem: SearchItem)
}
