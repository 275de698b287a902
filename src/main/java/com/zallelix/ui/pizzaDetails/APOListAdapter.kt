/*
 * Lists APOItem entries in a RecyclerView, showing each item's address, stock and distance, and
 * reports taps on its location icon through the base adapter's item-click callback. View type 99
 * gets a plain progress row instead.
 */
package com.zallelix.ui.pizzaDetails

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.solralio.utils.ViewUtils
import com.solralio.utils.rx.RxViewClick
import com.zallelix.R
import com.zallelix.data.entity.APOItem
import com.zallelix.ui.common.widgets.fonts.FontTextView
import com.zallelix.ui.common.widgets.recycler.adapter.RecyclerListAdapter
import com.zallelix.ui.common.widgets.recycler.holder.BaseHolder
import com.zallelix.ui.common.widgets.recycler.holder.SimpleHolder

class APOListAdapter: RecyclerListAdapter<APOItem, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
            = when (viewType) {

        // progress item
        99 -> SimpleHolder<APOItem>(ViewUtils.inflateView(parent, R.layout.item_progress))

        else -> APOHolder(ViewUtils.inflateView(parent, R.layout.item_apo))
            .apply {
                // The click stream is subscribed once when the holder is created, not on every
                // bind, so recycled rows do not gain extra subscribers.
                RxViewClick.create(itemView.findViewById<ImageView>(R.id.ivLocation_item))
                        .subscribe { callOnItemClick(this, it) }
            }
    }


    /**
     * Progress holders fail the safe cast and are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, model: APOItem?, position: Int) {
        (holder as? APOHolder)?.bind(model, position)
    }

    inner class APOHolder(itemView: View) : BaseHolder<APOItem>(itemView) {
        override fun bind(context: Context?, item: APOItem?, position: Int) {

            // A null or empty address1 falls back to the single address field, with a blank second
            // line.
            if(item?.address1.isNullOrEmpty()){
                itemView.findViewById<FontTextView>(R.id.tvAddress_item).text = item?.address
                itemView.findViewById<FontTextView>(R.id.tvAddressTwo_item).text = ""
            } else {
                itemView.findViewById<FontTextView>(R.id.tvAddress_item).text = item?.address1
                itemView.findViewById<FontTextView>(R.id.tvAddressTwo_item).text = item?.address2
            }

            // A stock of 5 reads "5 In Stock", and exactly 0 reads "Not in stock".
            if (item?.stock == 0)
                itemView.findViewById<FontTextView>(R.id.tvStock_item).text = "Not in stock"
            else itemView.findViewById<FontTextView>(R.id.tvStock_item).text = "${item?.stock} " + "In Stock"

            if(item?.distance == 0)
                itemView.findViewById<FontTextView>(R.id.tvDistance_item).text = ""
            else {
                // distance is divided by 1000 and shown to two decimals, so 1234 becomes 1.23KM. A
                // distance of 0 leaves the field blank instead.
                val distanceInKm: Double = item?.distance!!.toDouble() / 1000
                itemView.findViewById<FontTextView>(R.id.tvDistance_item).text = String.format("%.2f", distanceInKm) + "KM"
            }
        }

        override fun clear() {

        }
    }
}
