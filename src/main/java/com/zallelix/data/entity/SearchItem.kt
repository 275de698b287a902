/*
 * Describes a place search result linked to a pizza, stored as a Room table row and passed around
 * as a Parcelable; coordinates are kept as strings.
 */
package com.zallelix.data.entity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Entity
@Parcelize
data class SearchItem(var placeId: String = "",
                      var description : String = "",
                      var lat : String = "",
                      var long: String = "",
                      var pizzaName : String= "",
                      var pizzaId : Int = 0,
                      @PrimaryKey(autoGenerate = true) var id: Int = 0) : Parcelable
