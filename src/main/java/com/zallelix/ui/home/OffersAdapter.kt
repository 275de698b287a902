/*
 * Adapter for rows of APOOffersItem, each inflated from item_apo_offers. Each holder gets one
 * click subscription when it is created, and that subscription passes the holder and the clicked
 * view to callOnItemClick. Binding only sets a fixed image.
 */
package com.zallelix.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.solralio.utils.ViewUtils
import com.solralio.utils.rx.RxViewClick
import com.zallelix.R
import com.zallelix.data.entity.APOOffersItem
import com.zallelix.ui.common.widgets.recycler.adapter.RecyclerListAdapter
import com.zallelix.ui.common.widgets.recycler.holder.BaseHolder
import kotlinx.android.synthetic.main.item_apo_offers.view.*

@SuppressLint("CheckResult")
class OffersAdapter() : RecyclerListAdapter<APOOffersItem, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = APOOffersHolder(ViewUtils.inflateView(parent, R.layout.item_apo_offers))
        // The subscription is made once per created holder, not once per bind, so recycled rows do
        // not pile up extra click handlers.
        RxViewClick.create(viewHolder.itemView)
                .subscribe { view ->
                    this@OffersAdapter.callOnItemClick(viewHolder, view)
                }

        return viewHolder

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, model: APOOffersItem?, position: Int) {

        (holder as? APOOffersHolder)?.bind(model, position)

    }

    inner class APOOffersHolder(itemView: View) : BaseHolder<APOOffersItem>(itemView) {
        override fun bind(context: Context?, item: APOOffersItem?, position: Int) {
            // Every row shows the same drawable, and the item and position are not used.
            itemView.offerImage.setImageResource(R.drawable.offertemp)
        }

        override fun clear() {
        }
    }

}
