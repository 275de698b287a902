/*
 * One helper that inflates with attachToRoot set to false. RecyclerView rows and similar
 * containers need this form because they attach the view themselves.
 */
package com.solralio.utils

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object ViewUtils {

    /**
     * Inflates [layoutRes] with [parent]'s layout params, without adding it to [parent].
     */
    fun inflateView(parent: ViewGroup, @LayoutRes layoutRes: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
}
