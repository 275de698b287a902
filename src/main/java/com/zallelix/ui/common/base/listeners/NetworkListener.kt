package com.zallelix.ui.common.base.listeners

/**
 * Basic listener for show data loading fail texts and provide
 * callback for retry
 */
interface NetworkListener {
    /**
     * Called when the user asks to reload data after a failed load.
     */
    fun onRetry()
}
