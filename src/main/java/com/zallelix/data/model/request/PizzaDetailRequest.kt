/*
 * Request body where pizzaId is an Int but apoId is a String.
 */
package com.zallelix.data.model.request

import com.fasterxml.jackson.annotation.JsonProperty

data class PizzaDetailRequest (

	@JsonProperty("pizzaId") var pizzaId : Int= 0,
	@JsonProperty("apoId") var apoId : String = String()
)
