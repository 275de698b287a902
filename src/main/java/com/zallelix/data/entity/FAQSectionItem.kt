/*
 * Groups FAQItem entries under a named section read from JSON; each new section starts collapsed
 * with an empty mutable question list.
 */
package com.zallelix.data.entity

import com.fasterxml.jackson.annotation.JsonProperty

data class FAQSectionItem(
    @field:JsonProperty("sectionName")
    var sectionName: String = "",
    @field:JsonProperty("sectionQuestions")
    var sectionQuestions: MutableList<FAQItem> = mutableListOf(),
    var isExpanded: Boolean = false
    )
