package com.zallelix.data.entity

import com.fasterxml.jackson.annotation.JsonProperty

data class DistanceMatrixResponse(
    @field:JsonProperty("rows")
    var rows: MutableList<RowData> = mutableListOf()
) {
    /** The element of the single origin and destination pair the app asks for; null in a reply without rows. */
    fun firstElement(): ElementData? = rows.firstOrNull()?.elements?.firstOrNull()

    data class DistanceData(
        @field:JsonProperty("text")
        var text: String = "",
        @field:JsonProperty("value")
        var value: Int = 0
    ) {
    }

    data class RowData(
        @field:JsonProperty("elements")
        var elements: MutableList<ElementData> = mutableListOf()
    ) {
    }

    /**
     * An absent distance or duration stays as empty text with value 0, so a 0 alone does not prove
     * a real zero; check status first.
     */
    data class ElementData(
        @field:JsonProperty("status")
        var status: String = "",
        @field:JsonProperty("distance")
        var distance: DistanceData = DistanceData("", 0),
        @field:JsonProperty("duration")
        var duration: DistanceData = DistanceData("", 0)
    ) {
    }

}
