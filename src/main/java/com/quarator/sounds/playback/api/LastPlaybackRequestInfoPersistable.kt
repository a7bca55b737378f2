/*
 * Moshi-serialisable record wrapping one PersistedPlayable, with a generated adapter and kept from
 * code shrinking.
 */
package com.quarator.sounds.playback.api

import androidx.annotation.Keep
import com.quarator.sounds.appmetadata.persistable.PersistedPlayable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class LastPlaybackRequestInfoPersistable(
    val metadata: PersistedPlayable
)
