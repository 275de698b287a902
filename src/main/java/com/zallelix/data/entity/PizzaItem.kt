/*
 * Holds one pizza record read from JSON, with each field bound by its @JsonProperty key and passed
 * between Android components as a Parcelable. Prices, calories and names are kept as strings, so
 * any arithmetic must parse them first. Hot and cold variants each have their own name and price
 * fields.
 */
package com.zallelix.data.entity

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PizzaItem(

    @JsonProperty("pizzaName")
    var pizzaName: String = "",

    @JsonProperty("actualPrice")
    var actualPrice: String = "",

    @JsonProperty("offerPrice")
    var offerPrice: String = "",

    @JsonProperty("pizzaId")
    var pizzaId: Int = 0,

    @JsonProperty("pizzaImage")
    var pizzaImage: String = "",

    @JsonProperty("stock")
    var stock: Int = 0,

    @JsonProperty("ingredients")
    var ingredients: MutableList<IngredientsItem> = ArrayList(),

    @JsonProperty("hotPizzaPrice")
    var hotPizzaPrice: String = "",

    @JsonProperty("hotPizzaOfferPrice")
    var hotPizzaOfferPrice: String = "",

    @JsonProperty("coldPizzaPrice")
    var coldPizzaPrice: String = "",

    @JsonProperty("coldPizzaOfferPrice")
    var coldPizzaOfferPrice: String = "",

    @JsonProperty("hotPizzaName")
    var hotPizzaName: String = "",

    @JsonProperty("coldPizzaName")
    var coldPizzaName: String = "",

    @JsonProperty("calories")
    var calories: String = "",

    @JsonProperty("pizzaDescription")
    var pizzaDescription: String = "",

    @JsonProperty("machineLocation")
    var machineLocation: MutableList<APOItem> = ArrayList(),

    @JsonProperty("bakingInstructions")
    var bakingInstructions: String = ""

) : Parcelable
