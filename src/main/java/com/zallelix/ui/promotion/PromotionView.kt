/*
 * Adds callbacks for the closest APO and distance results to the PizzaItem list view contract.
 */
package com.zallelix.ui.promotion

import com.zallelix.data.entity.APOItem
import com.zallelix.data.entity.DistanceMatrixResponse
import com.zallelix.data.entity.PizzaItem
import com.zallelix.ui.common.base.mvp.view.BaseListView

interface PromotionView : BaseListView<PizzaItem> {
    fun onClosestAPODetailsReceived(apoItem: APOItem)
    fun onDistanceReceived(response: DistanceMatrixResponse)
}
