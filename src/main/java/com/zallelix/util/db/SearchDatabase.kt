/*
 * Lazily builds one Room database holding SearchItem rows. Creation is guarded by a lock, so
 * concurrent first callers get the same instance, and later calls return the cached one.
 */
package com.zallelix.util.db

import android.app.Application
import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.util.Log

import com.zallelix.data.entity.SearchItem

/**
 * Changing the SearchItem schema needs a higher version and a migration, because Room refuses to
 * open a database whose schema does not match.
 */
@Database(entities = [(SearchItem::class)], version = 1)
abstract class SearchDatabase : RoomDatabase() {

    abstract fun dao(): Dao

    companion object {

        private const val DB_NAME = "zallelix.db"

        private var INSTANCE: SearchDatabase? = null

        private val lock = Any()

        fun getInstance(application: Application): SearchDatabase {
            synchronized(lock) {
                if (INSTANCE == null) {

                    // allowMainThreadQueries is what lets DbRepository run the DAO calls
                    // synchronously on whatever thread calls them, including the UI thread.
                    INSTANCE = Room.databaseBuilder(
                        application,
                        SearchDatabase::class.java, DB_NAME
                    ).allowMainThreadQueries()
                        .addCallback(object : RoomDatabase.Callback() {
                            // Runs only when the database file is first created, not on every
                            // open.
                            override fun onCreate(db: SupportSQLiteDatabase) {
                                super.onCreate(db)
                                Log.e("PIZZA_FORNO_DB", "Database created")
                            }
                        })
                        .build()

                }
                return INSTANCE!!
            }
        }

    }


}
