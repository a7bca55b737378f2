/*
 * Holds playback guidance that is read from JSON through a generated Moshi adapter and passed
 * between Android components as a Parcelable.
 */
package com.quarator.sounds.playback.metadata

import android.os.Parcelable

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class PlayableMetadataGuidance(
        val competitionWarning:Boolean,
        val shortWarning: String?,
        val longWarning: String?
) : Parcelable {
    /**
     * Returns longWarning when set and otherwise shortWarning, so it is null only when both are
     * null.
     */
    val longestWarning:String? get() {
        return longWarning ?: shortWarning
    }
}
