/*
 * Holds one APO entry that Jackson maps from the matching JSON keys. Every property has a default,
 * so Kotlin also generates a no-argument constructor, and absent keys keep those defaults.
 */
package com.zallelix.data.entity

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.android.parcel.Parcelize

@Parcelize
data class APOItem (
    @JsonProperty("apoId") var apoId: Int = 0,
    @JsonProperty("lat") var lat: String = "",
    @JsonProperty("long") var long: String = "",
    @JsonProperty("address") var address: String = "",
    @JsonProperty("address1") var address1: String = "",
    @JsonProperty("address2") var address2: String = "",
    @JsonProperty("pizzaType") var pizzaType: Int = 0,
    @JsonProperty("stock") var stock: Int = 0,
    @JsonProperty("apoName") var apoName: String = "",
    @JsonProperty("distance") var distance: Int = 0
):Parcelable
