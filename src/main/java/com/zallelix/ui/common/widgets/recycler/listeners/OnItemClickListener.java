package com.zallelix.ui.common.widgets.recycler.listeners;

import android.view.View;

/**
 * Told about a click in a list row.
 *
 * @param <M> the row's item type
 */
public interface OnItemClickListener<M> {

    /**
     * @param view     the clicked view
     * @param position the row's adapter position
     * @param item     the row's item
     * @param views    more views of the row, for the screen it opens; may be empty
     */
    void onItemClickListener(View view, int position, M item, View... views);
}
