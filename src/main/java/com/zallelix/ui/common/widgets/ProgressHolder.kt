/*
 * A view holder whose bind and clear do nothing, built by create from the progress item layout for
 * the given parent, with PROGRESS exposed as a constant for callers.
 */
package com.zallelix.ui.common.widgets

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.solralio.utils.ViewUtils
import com.zallelix.R
import com.zallelix.ui.common.widgets.recycler.holder.BaseHolder

class ProgressHolder<M>(itemView: View) : BaseHolder<M>(itemView) {

    override fun bind(context: Context?, item: M, position: Int) {

    }

    override fun clear() {

    }

    companion object {
        const val PROGRESS = 18213

        fun <M> create(parent: ViewGroup): ProgressHolder<M> {
            val view = ViewUtils.inflateView(parent, R.layout.item_progress)
            return ProgressHolder<M>(view)
        }
    }

}
