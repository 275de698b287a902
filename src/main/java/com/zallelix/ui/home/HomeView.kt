/*
 * Callbacks the home view receives on top of BaseView: lists of APOItem and APOOffersItem, and a
 * DistanceMatrixResponse handed over together with a map Marker.
 */
package com.zallelix.ui.home

import com.google.android.gms.maps.model.Marker
import com.zallelix.data.entity.APOItem
import com.zallelix.data.entity.APOOffersItem
import com.zallelix.data.entity.DistanceMatrixResponse
import com.zallelix.ui.common.base.mvp.view.BaseView

interface HomeView : BaseView {


    fun onAPOListReceived(apoList: List<APOItem>)
    fun onAPOOfferReceived(apoOffers: List<APOOffersItem>)
    fun onDistanceReceived(response: DistanceMatrixResponse, marker: Marker)

}
