/*
 * Shows PizzaItem rows in a RecyclerView, plus a progress row for view type 99. onCreateViewHolder
 * picks the holder by view type and routes row clicks to callOnItemClick. onBindViewHolder passes
 * data only to PizzaHolder. The isWMap flag, fixed at construction, decides whether the
 * availability line counts machine locations or stock.
 */
package com.zallelix.ui.apoDetails

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.solralio.utils.ViewUtils
import com.garsavo.customer.util.extensions.gone
import com.garsavo.customer.util.extensions.visible
import com.zallelix.R
import com.zallelix.data.entity.PizzaItem
import com.zallelix.ui.common.widgets.recycler.adapter.RecyclerListAdapter
import com.zallelix.ui.common.widgets.recycler.holder.BaseHolder
import com.zallelix.ui.common.widgets.recycler.holder.SimpleHolder
import kotlinx.android.synthetic.main.item_pizza.view.*

class APOPizzaListAdapter(val isWMap: Boolean = false) : RecyclerListAdapter<PizzaItem, RecyclerView.ViewHolder>() {

    // The click listener is set once when the holder is created, so a recycled row keeps a single
    // listener.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // view type 99 shows the loading row
            99 -> SimpleHolder<PizzaItem>(ViewUtils.inflateView(parent, R.layout.item_progress))
            else -> PizzaHolder(ViewUtils.inflateView(parent, R.layout.item_pizza)).apply {
                itemView.setOnClickListener { callOnItemClick(this, it) }
            }
        }
    }

    // The safe cast skips the progress row, so it gets no data.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, model: PizzaItem?, position: Int) {
        (holder as? PizzaHolder)?.bind(model, position)
    }

    inner class PizzaHolder(itemView: View) : BaseHolder<PizzaItem>(itemView) {
        @SuppressLint("ResourceAsColor")
        override fun bind(context: Context?, data: PizzaItem?, position: Int) {
            itemView.ivPizza_item.setImageURI(data?.pizzaImage)
            itemView.tvPizzaName_item.text = data?.pizzaName
            // Every branch sets the alpha of the image and the offer badge. A recycled holder
            // would otherwise keep the dimming from an earlier row.
            if (isWMap) {
                // An empty location list is dimmed. Size 1 gives "At 1 Location", and any other
                // size, such as 3, gives "At 3 Locations".
                if (data?.machineLocation != null && data.machineLocation?.size == 0) {
                    itemView.tvStoke_item.text = "At 0 Location"
                    itemView.ivPizza_item.alpha = 0.6f
                    itemView.iv_offer.alpha = 0.6f
                } else if (data?.machineLocation != null && data.machineLocation?.size == 1) {
                    itemView.ivPizza_item.alpha = 1f
                    itemView.iv_offer.alpha = 1f
                    itemView.tvStoke_item.text = "At " + data.machineLocation?.size + " Location"
                } else {
                    itemView.ivPizza_item.alpha = 1f
                    itemView.iv_offer.alpha = 1f
                    itemView.tvStoke_item.text = "At " + data?.machineLocation?.size + " Locations"
                }
            } else {
                // Only a stock of exactly 0 is dimmed. A stock of 5 shows "5 in Stock".
                if (data != null && data.stock == 0) {
                    itemView.tvStoke_item.text = "Not in stock"
                    itemView.ivPizza_item.alpha = 0.6f
                    itemView.iv_offer.alpha = 0.6f
                } else {
                    itemView.ivPizza_item.alpha = 1f
                    itemView.iv_offer.alpha = 1f
                    itemView.tvStoke_item.text = "${data?.stock} in Stock"
                }
            }

            // The ", " separator is left off after the last index, so two items named A and B give
            // "A, B".
            var ingredientNames = ""
            data?.ingredients?.forEachIndexed { index, ingredientsItem ->
                if (index == data.ingredients!!.size - 1)
                    ingredientNames += ingredientsItem.ingredientsName
                else
                    ingredientNames += ingredientsItem.ingredientsName + ", "
            }
            itemView.pizzaDetails_item.text = ingredientNames

            // An offerPrice equal to the string "0" means there is no offer. Only the actual price
            // is shown, in black, and the badge and original price are hidden.
            if (data?.offerPrice == "0") {
                itemView.iv_offer.gone()
                // Prices are formatted to two decimals inside lbl_price, so 12.5 becomes "12.50".
                itemView.tvDiscountedPrice_item.text = context?.getString(R.string.lbl_price, String.format("%.2f", data!!.actualPrice.toDouble()))
                itemView.tvDiscountedPrice_item.setTextColor(context!!.resources.getColor(android.R.color.black))
                itemView.tvOriginalPrice_item.gone()
            } else {
                // Both views are made visible again because a recycled holder may have hidden
                // them.
                itemView.iv_offer.visible()
                itemView.tvOriginalPrice_item.visible()

                itemView.tvOriginalPrice_item.text = context?.getString(R.string.lbl_price, String.format("%.2f", data?.actualPrice?.toDouble()))
                itemView.tvDiscountedPrice_item.text = context?.getString(R.string.lbl_price, String.format("%.2f", data?.offerPrice?.toDouble()))
                itemView.tvDiscountedPrice_item.setTextColor(context!!.resources.getColor(R.color.color_ef3340))
            }
        }

        /**
         * There is nothing to release, since bind overwrites all view state.
         */
        override fun clear() {
        }
    }
}
