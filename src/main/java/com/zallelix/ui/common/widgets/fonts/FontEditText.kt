/*
 * An AppCompatEditText that applies its fontId font through FontUtils when constructed. The
 * one-argument constructor delegates to the two-argument one, so every path applies the font, and
 * the three-argument constructor also passes its style on.
 */
package com.zallelix.ui.common.widgets.fonts

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

/**
 * EditText in the font named by its fontId attribute.
 */
class FontEditText : AppCompatEditText {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        FontUtils.applyFont(this, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        FontUtils.applyFont(this, attrs)
    }
}
