/*
 * Lists IngredientsItem entries in a RecyclerView, each row showing the ingredient's image and
 * name. View type 99 gets a plain progress row, and unlike APOListAdapter no click handling is
 * attached.
 */
package com.zallelix.ui.pizzaDetails

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.solralio.utils.ViewUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.zallelix.R
import com.zallelix.data.entity.IngredientsItem
import com.zallelix.ui.common.widgets.fonts.FontTextView
import com.zallelix.ui.common.widgets.recycler.adapter.RecyclerListAdapter
import com.zallelix.ui.common.widgets.recycler.holder.BaseHolder
import com.zallelix.ui.common.widgets.recycler.holder.SimpleHolder

class IngredientsAdapter: RecyclerListAdapter<IngredientsItem, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                // progress item
                99 -> SimpleHolder<IngredientsItem>(ViewUtils.inflateView(parent, R.layout.item_progress))
                else -> IngredientsHolder(ViewUtils.inflateView(parent, R.layout.item_ingredient))
            }

    /**
     * Only IngredientsHolder rows are bound. Progress rows fail the safe cast and keep their
     * static layout.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, model: IngredientsItem?, position: Int) {
        (holder as? IngredientsHolder)?.bind(model, position)
    }

    inner class IngredientsHolder(itemView: View) : BaseHolder<IngredientsItem>(itemView){
        override fun bind(context: Context?, item: IngredientsItem?, position: Int) {
            // Fresco's SimpleDraweeView loads the image from the item's ingredientsImage string,
            // and the name is copied as is.
            itemView.findViewById<SimpleDraweeView>(R.id.ivIngredientImage_item).setImageURI(item?.ingredientsImage)
            itemView.findViewById<FontTextView>(R.id.tvIngredientName_item).text = item?.ingredientsName
        }

        /**
         * No per-row state is held, so there is nothing to release when the row is cleared.
         */
        override fun clear() {
        }
    }
}
