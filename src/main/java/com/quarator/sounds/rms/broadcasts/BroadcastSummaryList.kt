/*
 * Holds a list of broadcast summaries under a single data field, for JSON reading and writing.
 */
package com.quarator.sounds.rms.broadcasts

import androidx.annotation.Keep
import com.quarator.sounds.rms.displayable.BroadcastSummaryDefinition
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class BroadcastSummaryList(
    val data: List<BroadcastSummaryDefinition>
)
