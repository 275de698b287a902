/*
 * Adapts a flat list of FAQItem rows for an ExRecyclerView, where each row shows an HTML-rendered
 * question and answer inside an ExpandableLayout. Expansion state lives on the FAQItem itself: a
 * click flips it and notifies the row, and bind then expands or collapses the layout and turns the
 * arrow to match. Rows of view type 99 get a plain SimpleHolder and are never bound.
 */
package com.zallelix.ui.faq

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.view.ViewGroup

import com.solralio.utils.ViewUtils
import com.zallelix.R
import com.zallelix.data.entity.FAQItem
import com.zallelix.ui.common.widgets.recycler.adapter.RecyclerListAdapter
import com.zallelix.ui.common.widgets.recycler.holder.BaseHolder
import com.zallelix.ui.common.widgets.recycler.holder.SimpleHolder
import com.zallelix.ui.common.widgets.recycler.view.ExRecyclerView

import kotlinx.android.synthetic.main.item_faq.view.*

import net.cachapa.expandablelayout.ExpandableLayout

class FAQAdapter(var recyclerview: ExRecyclerView) : RecyclerListAdapter<FAQItem, RecyclerView.ViewHolder>(), ExpandableLayout.OnExpansionUpdateListener {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // view type 99 is the progress row
        if (viewType != 99) {
            val view = ViewUtils.inflateView(parent, R.layout.item_faq)
            val faqHolder = FAQHolder(view)
            // The new state is read from the layout on screen, not from the item, and
            // notifyItemChanged then re-runs bind, which plays the animation.
            faqHolder.itemView.setOnClickListener {
                callOnItemClick(faqHolder, it)
                val item: FAQItem = list[faqHolder.adapterPosition]
                item.isExpanded = !faqHolder.itemView.findViewById<ExpandableLayout>(R.id.expandable_layout).isExpanded
                notifyItemChanged(faqHolder.adapterPosition)
            }
            holder = faqHolder
        } else {
            holder = SimpleHolder<Any>(ViewUtils.inflateView(parent, R.layout.item_progress))
        }
        return holder
    }

    override fun onExpansionUpdate(expansionFraction: Float, state: Int) {

    }

    /**
     * The safe cast skips binding for the progress row's SimpleHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, model: FAQItem?, position: Int) {
        (holder as? FAQHolder)?.bind(model, position)
    }

    inner class FAQHolder(itemView: View) : BaseHolder<FAQItem>(itemView) {


        override fun clear() {}

        override fun bind(context: Context?, item: FAQItem?, position: Int) {
            // R.string.html formats the raw text into markup, and Html.fromHtml turns that markup
            // into styled text; trim removes leading and trailing whitespace, such as the blank
            // lines that block tags leave.
            itemView.tvQuestion.text = Html.fromHtml(context!!.resources.getString(R.string.html, item?.question)).trim();
            itemView.tvAnswer.text = Html.fromHtml(context!!.resources.getString(R.string.html, item?.answer)).trim()
            if (item!!.isExpanded) {
                // A 180-degree rotation on the X axis flips the arrow; because it animates to an
                // absolute angle, rebinding with an unchanged state leaves the arrow where it is.
                itemView.ivArrow.animate().rotationX(180f).start()
                itemView.expandable_layout.expand()
            } else {
                itemView.ivArrow.animate().rotationX(0f).start()
                itemView.expandable_layout.collapse()
            }

        }
    }

}
