/*
 * Callbacks that give the APO details screen its pizza list, its default pizza list and a
 * distance-matrix result, on top of BaseListView for PizzaItem.
 */
package com.zallelix.ui.apoDetails

import com.zallelix.data.entity.DistanceMatrixResponse
import com.zallelix.data.entity.PizzaItem
import com.zallelix.data.model.response.APODetailsResponse
import com.zallelix.data.model.response.DefaultApoDetailsResponse
import com.zallelix.ui.common.base.mvp.view.BaseListView

interface APOView : BaseListView<PizzaItem> {
    fun onAPOPizzaListReceived(response: APODetailsResponse)
    fun onDefaultAPOPizzaListReceived(response: DefaultApoDetailsResponse)
    fun onDistanceReceived(response: DistanceMatrixResponse)
}
