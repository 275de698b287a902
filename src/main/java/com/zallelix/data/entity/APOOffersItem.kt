/*
 * Holds one offer that Jackson reads from JSON. pizzaType nests PizzaItem objects and defaults to
 * an empty list instead of null.
 */
package com.zallelix.data.entity

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.android.parcel.Parcelize

@Parcelize
data class APOOffersItem (
    @JsonProperty("offerId") var offerId: Int = 0,
    @JsonProperty("offerImage") var offerImage: String = "",
    @JsonProperty("offerName") var offerName: String = "",
    @JsonProperty("offerDescription") var offerDescription: String = "",
    @JsonProperty("offerDisclaimer") var offerDisclaimer: String = "",
    @JsonProperty("pizzaType") var pizzaType: List<PizzaItem> = emptyList()
):Parcelable
