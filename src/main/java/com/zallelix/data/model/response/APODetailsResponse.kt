/*
 * Jackson model for a body with stock, timing and pizza items.
 */
package com.zallelix.data.model.response

import com.fasterxml.jackson.annotation.JsonProperty
import com.zallelix.data.entity.PizzaItem

/**
 * Keys absent from the JSON keep the zero, empty-text and empty-list defaults.
 */
data class APODetailsResponse(
    @JsonProperty("stock")
    var stock: Int = 0,

    @JsonProperty("updatedTiming")
    var updatedTiming: String = "",

    @JsonProperty("pizzaType")
    var pizzaType: MutableList<PizzaItem> = mutableListOf()
)
