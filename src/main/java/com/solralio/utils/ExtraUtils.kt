/*
 * Reads the platform's status bar height in pixels, looking the dimension up by name.
 */
package com.solralio.utils

import android.content.Context

object ExtraUtils {

    /**
     * The system status bar height in pixels, 0 without a [context] or when the system has none.
     */
    fun getStatusBarHeight(context: Context?): Int {
        val resources = context?.resources ?: return 0
        // getIdentifier returns 0 when no such resource exists, and the next line turns that into
        // a height of 0.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
