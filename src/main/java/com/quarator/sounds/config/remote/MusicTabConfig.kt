/*
 * Holds one Boolean switch read from JSON, false when the key is absent.
 */
package com.quarator.sounds.config.remote

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class MusicTabConfig(val enabled: Boolean = false) {
}
