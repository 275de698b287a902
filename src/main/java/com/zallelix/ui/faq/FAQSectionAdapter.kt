/*
 * Adapts a list of FAQ sections to a RecyclerView where each section row holds a nested list of
 * its questions inside an expandable layout. Tapping a row flips the item's isExpanded flag and
 * rebinds that row, and binding then expands or collapses the layout from the flag, so the model
 * keeps the open state across recycling. Rows with view type 99 get a plain progress holder and
 * are never bound.
 */
package com.zallelix.ui.faq

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.solralio.utils.ViewUtils
import com.zallelix.R
import com.zallelix.data.entity.FAQSectionItem
import com.zallelix.ui.common.widgets.fonts.FontTextView
import com.zallelix.ui.common.widgets.recycler.adapter.RecyclerListAdapter
import com.zallelix.ui.common.widgets.recycler.holder.BaseHolder
import com.zallelix.ui.common.widgets.recycler.holder.SimpleHolder
import com.zallelix.ui.common.widgets.recycler.view.ExRecyclerView

import net.cachapa.expandablelayout.ExpandableLayout

class FAQSectionAdapter : RecyclerListAdapter<FAQSectionItem, RecyclerView.ViewHolder>(),
    ExpandableLayout.OnExpansionUpdateListener {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 99 is the view type of the progress item
        return if (viewType != 99) {
            val view = ViewUtils.inflateView(parent, R.layout.item_section_faq)
            val holder = FAQSectionHolder(view)

            // The flag is set from the layout's current state rather than the model's, then
            // notifyItemChanged triggers bind, which applies it; holder.adapterPosition is read at
            // click time so it follows later inserts and removals.
            holder.itemView.setOnClickListener { v ->
                callOnItemClick(holder, v)
                val item = list[holder.adapterPosition]
                val layout = holder.itemView.findViewById<ExpandableLayout>(R.id.expandable_faq)
                item.isExpanded = !layout.isExpanded
                notifyItemChanged(holder.adapterPosition)
            }
            holder
        } else {
            val view = ViewUtils.inflateView(parent, R.layout.item_progress)
            SimpleHolder<Any>(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, model: FAQSectionItem?, position: Int) {
        // Only section holders are bound, because the progress holder has no data.
        if (holder is FAQSectionHolder) {
            holder.bind(model, position)
        }
    }

    override fun onExpansionUpdate(expansionFraction: Float, state: Int) {

    }

    inner class FAQSectionHolder(itemView: View) : BaseHolder<FAQSectionItem>(itemView) {

        override fun bind(context: Context?, item: FAQSectionItem?, position: Int) {
            itemView.findViewById<FontTextView>(R.id.tvSection).text = item?.sectionName
            // A new nested adapter and layout manager are created on every bind, so a recycled row
            // always gets a fresh question list.
            val adapter: FAQAdapter =
                FAQAdapter(itemView.findViewById(R.id.rvSectionQuestions))
            itemView.findViewById<ExRecyclerView>(R.id.rvSectionQuestions).adapter = adapter
            itemView.findViewById<ExRecyclerView>(R.id.rvSectionQuestions).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            itemView.findViewById<ExRecyclerView>(R.id.rvSectionQuestions).isNestedScrollingEnabled =
                false
            adapter.setList(item?.sectionQuestions, true)
            item!!
            if (item.isExpanded) {
                itemView.findViewById<ExpandableLayout>(R.id.expandable_faq).expand()
            } else {
                itemView.findViewById<ExpandableLayout>(R.id.expandable_faq).collapse()
            }
        }

        override fun clear() {
        }

    }
}
