/*
 * Extension functions that set a View's visibility or enabled flag in one call.
 */
package com.garsavo.customer.util.extensions

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * INVISIBLE hides the view but keeps its layout space, unlike gone().
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.enable() {
    isEnabled = true
}

fun View.disable() {
    isEnabled = false
}
