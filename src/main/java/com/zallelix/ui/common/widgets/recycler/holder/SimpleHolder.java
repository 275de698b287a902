package com.zallelix.ui.common.widgets.recycler.holder;

import android.content.Context;
import android.view.View;

/**
 * Holder of a row that shows no item data, such as the loading row.
 *
 * @param <M> the adapter's item type
 */
public class SimpleHolder<M> extends BaseHolder<M> {

    public SimpleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Context context, M item, int position) {
    }

    @Override
    public void clear() {
    }
}
