/*
 * Reads the pizzas key into a mutable list, which stays empty when the key is absent.
 */
package com.zallelix.data.model.response

import com.fasterxml.jackson.annotation.JsonProperty
import com.zallelix.data.entity.PizzaItem

data class DefaultApoDetailsResponse(
    @JsonProperty("pizzas")
    var pizzas: MutableList<PizzaItem> = mutableListOf()
)
