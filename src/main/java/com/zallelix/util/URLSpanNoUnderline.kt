/*
 * A clickable URLSpan that keeps the link colour but draws no underline.
 */
package com.zallelix.util

import android.text.TextPaint
import android.text.style.URLSpan

/**
 * A link to [url] drawn without underline.
 */
class URLSpanNoUnderline(url: String) : URLSpan(url) {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Must come after super, which sets the underline that this line turns off.
        ds.isUnderlineText = false
    }
}
