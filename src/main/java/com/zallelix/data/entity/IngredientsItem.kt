/*
 * Carries an ingredient's name and image string read from JSON; @Parcelize generates the
 * Parcelable code from the constructor properties, so instances can pass between Android
 * components.
 */
package com.zallelix.data.entity

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import kotlinx.android.parcel.Parcelize

@Parcelize
data class IngredientsItem(
    @field:JsonProperty("ingredientsName")
    var ingredientsName: String = "",
    @field:JsonProperty("ingredientsImage")
    var ingredientsImage: String = "") : Parcelable
