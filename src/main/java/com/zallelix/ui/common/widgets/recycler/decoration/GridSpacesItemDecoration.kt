/*
 * Offsets grid cells so that every gap equals spacing. Each cell's column is its adapter position
 * modulo spanCount, so every item must take exactly one span.
 */
package com.zallelix.ui.common.widgets.recycler.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Equal [spacing] (px) between the cells of a grid of [spanCount] columns; with [includeEdge] the
 * same spacing also runs along the grid's outer edges.
 */
class GridSpacesItemDecoration(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            // A view with no adapter position, such as one being removed, gets no spacing.
            outRect.set(0, 0, 0, 0)
            return
        }
        val column = position % spanCount
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: left/right are 30/10, 20/20 and 10/30 for
            // columns 0 to 2, so the inner gaps are 10+20 and 20+10, both 30. The same integer
            // division on both sides of a gap keeps each gap exact.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            outRect.top = if (position < spanCount) spacing else 0
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            outRect.top = if (position >= spanCount) spacing else 0
            outRect.bottom = 0
        }
    }
}
