/*
 * Shows promotional pizza items in a RecyclerView list that can also contain a progress
 * placeholder row. onCreateViewHolder picks the layout from the view type. onBindViewHolder fills
 * only PizzaViewHolder rows, so placeholder rows stay as inflated. Each pizza row shows its name
 * and then either a single price or an original price beside an offer price, depending on
 * offerPrice.
 */
package com.zallelix.ui.promotion

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.solralio.utils.ViewUtils
import com.garsavo.customer.util.extensions.gone
import com.garsavo.customer.util.extensions.visible
import com.zallelix.R
import com.zallelix.data.entity.PizzaItem
import com.zallelix.ui.common.widgets.fonts.FontTextView
import com.zallelix.ui.common.widgets.recycler.adapter.RecyclerListAdapter
import com.zallelix.ui.common.widgets.recycler.holder.BaseHolder
import com.zallelix.ui.common.widgets.recycler.holder.SimpleHolder

class PizzaListAdapter : RecyclerListAdapter<PizzaItem, RecyclerView.ViewHolder>() {

    companion object {

        /**
         * View type for the progress row; any other view type builds a pizza row.
         */
        const val TYPE_PLACEHOLDER = 99
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_PLACEHOLDER -> {
                val view = ViewUtils.inflateView(parent, R.layout.item_progress)
                SimpleHolder<PizzaItem>(view)
            }
            else -> {
                val view = ViewUtils.inflateView(parent, R.layout.item_pizza_promotion)
                PizzaViewHolder(view)
            }
        }
    }

    /**
     * The safe cast skips SimpleHolder placeholders, so their model is never read.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, model: PizzaItem?, position: Int) {
        (holder as? PizzaViewHolder)?.bind(model, position)
    }

    inner class PizzaViewHolder(itemView: View) : BaseHolder<PizzaItem>(itemView) {

        /**
         * Nothing is reset on recycle, so bind has to set every view it touches in both branches.
         */
        override fun clear() = Unit

        override fun bind(context: Context?, item: PizzaItem?, position: Int) {
            itemView.findViewById<FontTextView>(R.id.tvPizzaName_promotion).text = item?.pizzaName
            // A null item throws here. Only the exact text "0" counts as "no offer"; "0.00" or
            // "0.0" takes the offer branch.
            if(item!!.offerPrice == "0")
            {
                // With no offer, the discounted-price view shows actualPrice on its own.
                itemView.findViewById<FontTextView>(R.id.tvOriginalPrice_promotion).gone()
                itemView.findViewById<FontTextView>(R.id.tvDiscountedPrice_promotion).text =
                        context?.getString(R.string.lbl_price,  String.format("%.2f",item?.actualPrice?.toDouble()))
            }
            else
            {
                // Prices are formatted to two decimals with the default locale, so "12.5" becomes
                // "12.50" (or "12,50") before going into lbl_price. A holder reused from a row
                // without offer shows its original-price view again.
                itemView.findViewById<FontTextView>(R.id.tvOriginalPrice_promotion).visible()
                // With an offer, actualPrice fills the original-price view and offerPrice fills
                // the discounted-price view.
                itemView.findViewById<FontTextView>(R.id.tvOriginalPrice_promotion).text =
                        context?.getString(R.string.lbl_price,  String.format("%.2f",item?.actualPrice?.toDouble()))
                itemView.findViewById<FontTextView>(R.id.tvDiscountedPrice_promotion).text =
                        context?.getString(R.string.lbl_price,  String.format("%.2f",item?.offerPrice?.toDouble()))
            }
        }
    }
}
