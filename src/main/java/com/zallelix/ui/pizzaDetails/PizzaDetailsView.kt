package com.zallelix.ui.pizzaDetails

import com.zallelix.data.entity.DistanceMatrixResponse
import com.zallelix.data.entity.PizzaItem
import com.zallelix.ui.common.base.mvp.view.BaseView

/**
 * [PizzaDetailsPresenter] view related callbacks
 *
 * @see com.zallelix.ui.common.base.mvp.view.BaseView
 */
interface PizzaDetailsView : BaseView {

    /**
     * On successful pizza details calls this method
     */
    fun onPizzaDetailsReceived(pizzaItem: PizzaItem)

    /**
     * On successful distance between current location and destination calls this method
     */
    fun onDistanceReceived(response: DistanceMatrixResponse, index: Int)
}
