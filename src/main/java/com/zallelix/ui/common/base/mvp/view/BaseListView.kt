package com.zallelix.ui.common.base.mvp.view

/**
 *  Interface for list view
 */
interface BaseListView<M> : BaseView {
    /**
     * Add items to adapter
     */
    fun setItems(items: MutableList<out M>, tag: Any? = null)

    /**
     * Show empty list
     */
    fun showEmptyList(tag: Any? = null)

    /**
     * Insert new items to list [items] on position [positionStart] and update [itemCount]
     */
    fun insertItems(items: MutableList<out M>, positionStart: Int, itemCount: Int, tag: Any? = null)

    /**
     * Toggle pagination [isEnable]
     */
    fun togglePagination(isEnable: Boolean, tag: Any? = null)
}
