/*
 * Describes one sort choice: a required id and an optional title, readable from JSON and
 * parcelable.
 */
package com.quarator.sounds.sorting

import com.squareup.moshi.JsonClass

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class ListSortingOption(
    val title: String?,
    val id: String
) : Parcelable
