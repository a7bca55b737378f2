/*
 * Wraps a required list of InCarIndexItem under the data key.
 */
package com.quarator.sounds.rms.incar

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class InCarIndexItemList(
    val data: List<InCarIndexItem>,
)
