/*
 * Wraps the DAO from the shared database singleton and passes reads and writes straight through,
 * running them synchronously on the calling thread.
 */
package com.zallelix.util.db

import android.app.Application

import com.zallelix.data.entity.SearchItem

class DbRepository(application: Application) {

    private val dao = SearchDatabase.getInstance(application).dao()

    fun getAllSearchHistory(): List<SearchItem> {
        return dao.getAll()
    }

    fun insertLastSearch(searchItem: SearchItem) {
        dao.insert(searchItem)
    }

}
