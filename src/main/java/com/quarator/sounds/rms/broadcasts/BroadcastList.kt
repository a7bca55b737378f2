/*
 * Wraps the broadcasts found under a JSON object's data key.
 */
package com.quarator.sounds.rms.broadcasts

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class BroadcastList(val data: List<BroadcastDefinition>)
