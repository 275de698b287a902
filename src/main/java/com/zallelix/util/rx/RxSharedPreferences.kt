/*
 * Reads and writes strings in one private preferences file. Writes are wrapped as Completables, so
 * they run on whatever scheduler the subscriber picks.
 */
package com.zallelix.util.rx

import android.content.Context
import android.content.SharedPreferences
import com.zallelix.application.ZalleLixApplication
import io.reactivex.Completable

/**
 * The app's SharedPreferences, looked up from the running application on each call.
 */
object RxSharedPreferences {

    private val preferences: SharedPreferences
        get() = ZalleLixApplication.instance.getSharedPreferences("zallelix", Context.MODE_PRIVATE)

    /**
     * The string stored under [key], else [default]. The default is an empty JSON list because
     * one-argument callers read JSON lists.
     */
    fun getString(key: String, default: String = "[]"): String = preferences.getString(key, default) ?: default

    /**
     * Stores [value] under [key] when subscribed.
     */
    fun putValue(key: String, value: String): Completable = Completable.fromAction {
        // apply updates memory at once and writes to disk in the background, so the Completable
        // completes before the file is written.
        preferences.edit().putString(key, value).apply()
    }
}
