/*
 * Bundles the available sort options with an optional heading and the selected option, which can
 * be reassigned because it is a var.
 */
package com.quarator.sounds.sorting

import com.squareup.moshi.JsonClass

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class ListSortingOptions(
    val sortChoiceTitle: String?,
    val optionList: List<ListSortingOption>,
    var currentChoice: ListSortingOption
) : Parcelable
