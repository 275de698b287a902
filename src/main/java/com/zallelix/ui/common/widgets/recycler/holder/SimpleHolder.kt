package com.zallelix.ui.common.widgets.recycler.holder

import com.zallelix.ui.common.widgets.ProgressHolder

/**
 * A holder that binds nothing, such as the loading row: the app's [ProgressHolder].
 */
typealias SimpleHolder<M> = ProgressHolder<M>
