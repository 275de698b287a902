/*
 * A fluent builder that collects typed extras and an optional request code, then builds one
 * explicit intent and chooses how to start it from the kind of context given. Each putExtra writes
 * to the same Bundle, so a repeated key keeps its last value. The builder can be started more than
 * once.
 */
package com.solralio.utils.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

/**
 * Opens [activityClass] with the extras put here; made by [Router.activity].
 */
class ActivityBuilder<T : Activity>(private val activityClass: Class<T>) {

    /**
     * putExtras copies this Bundle into the intent at start, so puts made afterwards do not change
     * an intent already sent.
     */
    private val extras = Bundle()
    private var requestCode: Int? = null

    fun putExtra(key: String, value: Int): ActivityBuilder<T> = apply { extras.putInt(key, value) }

    fun putExtra(key: String, value: String): ActivityBuilder<T> = apply { extras.putString(key, value) }

    fun putExtra(key: String, value: Boolean): ActivityBuilder<T> = apply { extras.putBoolean(key, value) }

    fun putExtra(key: String, value: Parcelable): ActivityBuilder<T> = apply { extras.putParcelable(key, value) }

    /**
     * The started activity returns its result to the starting one with [requestCode].
     */
    fun returnResult(requestCode: Int): ActivityBuilder<T> = apply { this.requestCode = requestCode }

    /**
     * Starts the activity from [context]; for a result only when [context] is an activity.
     */
    fun start(context: Context) {
        val intent = Intent(context, activityClass).putExtras(extras)
        val code = requestCode
        // Only an Activity can receive a result. Starting from any other context needs
        // FLAG_ACTIVITY_NEW_TASK, which the last branch adds.
        when {
            code != null && context is Activity -> context.startActivityForResult(intent, code)
            context is Activity -> context.startActivity(intent)
            else -> context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
