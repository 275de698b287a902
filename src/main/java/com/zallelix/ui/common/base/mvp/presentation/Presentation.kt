package com.zallelix.ui.common.base.mvp.presentation

import android.content.Context

/**
 * A screen dialogs can be shown on.
 */
interface Presentation {

    /**
     * The context of the screen, used to build and show its dialogs.
     */
    val presentationContext: Context
}
