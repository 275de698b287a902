/*
 * Holds configuration read from JSON: Jackson fills each property from the key in its annotation,
 * and a missing key leaves its default of empty text, false or an empty list.
 */
package com.zallelix.data.entity

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Keys aosForceUpdate and termsAndCondition fill forceUpdate and termsAndConditions, so renaming a
 * property keeps its JSON key.
 */
data class AppLoadItem(
    @field:JsonProperty("androidVersion")
    var androidVersion: String = "",
    @field:JsonProperty("apiVersion")
    var apiVersion: String = "",
    @field:JsonProperty("aosForceUpdate")
    var forceUpdate: Boolean = false,
    @field:JsonProperty("termsAndCondition")
    var termsAndConditions: String = "",
    @field:JsonProperty("privacyPolicy")
    var privacyPolicy: String = "",
    @field:JsonProperty("website")
    var website: String = "",
    @field:JsonProperty("instagram")
    var instagram: String = "",
    @field:JsonProperty("instagramTag")
    var instagramTag: String = "",
    @field:JsonProperty("twitter")
    var twitter: String = "",
    @field:JsonProperty("twitterTag")
    var twitterTag: String = "",
    @field:JsonProperty("linkedin")
    var linkedin: String = "",
    @field:JsonProperty("facebook")
    var facebook: String = "",
    @field:JsonProperty("pizzaType")
    var pizzaType: MutableList<PizzaItem> = mutableListOf()
)
