/*
 * A FrameLayout that, on API 19 and above, enlarges its top padding once at construction by the
 * status bar height from ExtraUtils, on top of any padding set through attributes.
 */
package com.zallelix.ui.common.widgets

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import com.solralio.utils.ExtraUtils

class FitFrameLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Push content below the translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setPadding(paddingLeft, paddingTop + ExtraUtils.getStatusBarHeight(context), paddingRight, paddingBottom)
        }
    }
}
