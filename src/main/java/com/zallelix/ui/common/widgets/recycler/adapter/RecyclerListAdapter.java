/*
 * A base adapter that owns a mutable list and maps each position to one item. Subclasses bind
 * through the three-argument onBindViewHolder, which the final two-argument one feeds with
 * list.get(position), and recycled BaseHolders are cleared. Holders report clicks through
 * callOnItemClick, which looks the item up again by adapter position.
 */
package com.zallelix.ui.common.widgets.recycler.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zallelix.ui.common.widgets.recycler.holder.BaseHolder;
import com.zallelix.ui.common.widgets.recycler.listeners.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over its own list of items, one row per item.
 *
 * @param <M>  the item type
 * @param <VH> the holder type
 */
public abstract class RecyclerListAdapter<M, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Never replaced, so a reference from getList stays valid; setList and clear change the list
     * in place.
     */
    private final List<M> list = new ArrayList<>();
    @Nullable
    private OnItemClickListener<M> onItemClickListener;

    /**
     * The adapter's own list: changes made to it show after a notify call.
     */
    public List<M> getList() {
        return list;
    }

    /**
     * Adds {@code items} after the current ones.
     */
    public void setList(@Nullable List<? extends M> items) {
        // Appends, so calling this twice with the same items shows them twice.
        setList(items, false);
    }

    /**
     * Adds {@code items}; with {@code replace} they take the place of the current ones.
     */
    public void setList(@Nullable List<? extends M> items, boolean replace) {
        if (replace) {
            list.clear();
        }
        if (items != null) {
            list.addAll(items);
        }
        // Rebinds every row, even when items was null and nothing changed.
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, list.get(position), position);
    }

    /**
     * Shows {@code model}, the item at {@code position}, in {@code holder}.
     */
    public abstract void onBindViewHolder(VH holder, M model, int position);

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        // Only BaseHolder rows have anything to release; other holders are left as they are.
        if (holder instanceof BaseHolder) {
            ((BaseHolder<?>) holder).clear();
        }
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener<M> listener) {
        onItemClickListener = listener;
    }

    /**
     * Tells the click listener that {@code view} of {@code holder}'s row was clicked. Clicks on a
     * row that has left the list are dropped.
     */
    public void callOnItemClick(RecyclerView.ViewHolder holder, View view) {
        // Read at click time rather than bind time, so a row that moved after binding reports its
        // current item.
        int position = holder.getAdapterPosition();
        if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
            // No extra views are passed, so the listener gets an empty views array.
            onItemClickListener.onItemClickListener(view, position, list.get(position));
        }
    }
}
