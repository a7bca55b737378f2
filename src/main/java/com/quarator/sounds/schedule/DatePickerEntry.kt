/*
 * Pairs a date with its display text as a parcelable value.
 */
package com.quarator.sounds.schedule

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

import java.util.Date

@Keep
@Parcelize
data class DatePickerEntry(
    val date: Date,
    val dateLabel: String
) : Parcelable
