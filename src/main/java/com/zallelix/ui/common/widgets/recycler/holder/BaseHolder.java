/*
 * A base row holder: subclasses fill the row in bind and release it in clear, which
 * RecyclerListAdapter calls when the row is recycled.
 */
package com.zallelix.ui.common.widgets.recycler.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder that shows one item.
 *
 * @param <M> the item type
 */
public abstract class BaseHolder<M> extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shows {@code item}, the one at {@code position}, in the row.
     */
    public abstract void bind(Context context, M item, int position);

    /**
     * Releases what the row holds when it is recycled.
     */
    public abstract void clear();

    /**
     * Shows {@code item} with the row's own context.
     */
    public void bind(M item, int position) {
        // Uses the context the row's view was inflated with.
        bind(itemView.getContext(), item, position);
    }
}
