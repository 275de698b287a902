/*
 * Builds the full info window for a map marker by inflating a layout and filling it from the
 * APOItem kept in the marker's tag. Since getInfoWindow returns a view, the map uses it as the
 * whole window and getInfoContents is not consulted.
 */
package com.zallelix.ui.common.widgets

import android.app.Activity
import android.content.Context
import android.view.View
import com.garsavo.customer.util.extensions.gone
import com.garsavo.customer.util.extensions.visible
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.zallelix.R
import com.zallelix.data.entity.APOItem
import kotlinx.android.synthetic.main.item_map_info_window.view.*

class CustomInfoWindowGoogleMap(val context: Context) : GoogleMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker?): View? {
        val view = (context as Activity).layoutInflater.inflate(R.layout.item_map_info_window, null)
        // The cast throws if the marker is null or its tag is not an APOItem, so every marker
        // shown must carry one.
        val apoItem = marker?.tag as APOItem
       view.tvAddress_infoWindow.text = apoItem.address1
        view.tvLocation_infoWindow.text = apoItem.address
        view.tvAddressTwo_infoWindow.text=apoItem.address2
        with(view.tvDistance_infoWindow){
            // Zero hides the field; for example 1500 becomes 1.50KM, with the decimal separator
            // taken from the default locale.
            if (apoItem.distance!=0) {
                // Distance is stored in metres, shown in kilometres
                val distance = apoItem.distance.toDouble()/1000
                text = "${String.format("%.2f", distance)}KM"
                visible()
            }else{
                gone()
            }

        }
        view.tvStock_infoWindow.text="${apoItem.pizzaType} Pizza Options - ${apoItem.stock} in Stock"



        return view
    }

    override fun getInfoContents(marker: Marker?): View? = null

}
