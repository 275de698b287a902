/*
 * A CoordinatorLayout that, on API 19 and above, adds the status bar height from ExtraUtils to its
 * top padding once at construction, keeping padding from attributes; a null context throws.
 */
package com.zallelix.ui.common.widgets

import android.content.Context
import android.os.Build
import android.support.design.widget.CoordinatorLayout
import android.util.AttributeSet
import com.solralio.utils.ExtraUtils

class FitCoordinatorLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CoordinatorLayout(context!!, attrs, defStyleAttr) {

    init {
        // Push content below the translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setPadding(paddingLeft, paddingTop + ExtraUtils.getStatusBarHeight(context), paddingRight, paddingBottom)
        }
    }
}
