/*
 * Index entry with required type, id and title, and an optional uri.
 */
package com.quarator.sounds.rms.incar

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class InCarIndexItem(
    val type: String,
    val id: String,
    val title: String,
    val uri: String?,
)
