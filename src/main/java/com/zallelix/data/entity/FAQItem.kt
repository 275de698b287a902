/*
 * Holds one question and its answer read from JSON by Jackson, plus an expansion flag that starts
 * collapsed.
 */
package com.zallelix.data.entity

import com.fasterxml.jackson.annotation.JsonProperty

data class FAQItem(
    @field:JsonProperty("question")
    var question: String = "",
    @field:JsonProperty("answer")
    var answer: String = "",
    var isExpanded: Boolean = false)
