/*
 * Shows search results as a list with two kinds of row: a progress row for view type 99, and an
 * address row for any other type that shows the item's description. onCreateViewHolder attaches a
 * click subscription once per address holder, and onBindViewHolder fills only the address rows.
 */
package com.zallelix.ui.search

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.solralio.utils.ViewUtils
import com.solralio.utils.rx.RxViewClick
import com.zallelix.R
import com.zallelix.data.entity.SearchItem
import com.zallelix.ui.common.widgets.fonts.FontTextView
import com.zallelix.ui.common.widgets.recycler.adapter.RecyclerListAdapter
import com.zallelix.ui.common.widgets.recycler.holder.BaseHolder
import com.zallelix.ui.common.widgets.recycler.holder.SimpleHolder

class SearchAdapter : RecyclerListAdapter<SearchItem, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // progress footer item
            99 -> SimpleHolder<SearchItem>(ViewUtils.inflateView(parent, R.layout.item_progress))
            else -> {
                val holder = SearchAddressHolder(ViewUtils.inflateView(parent, R.layout.item_search))
                // Subscribed once, when the holder is created, so a recycled holder keeps one
                // listener instead of gaining another on each bind.
                RxViewClick.create(holder.itemView).subscribe { view -> callOnItemClick(holder, view) }
                return holder
            }
        }
    }

    /**
     * The progress holder fails the safe cast and is left unbound; an address holder gets the
     * model and position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, model: SearchItem?, position: Int) {
        (holder as? SearchAddressHolder)?.bind(model, position)
    }

    class SearchAddressHolder(itemView: View) : BaseHolder<SearchItem>(itemView) {

        override fun bind(context: Context?, item: SearchItem?, position: Int) {
            itemView.findViewById<FontTextView>(R.id.address).text = item!!.description
        }

        override fun clear() {

        }
    }
}
