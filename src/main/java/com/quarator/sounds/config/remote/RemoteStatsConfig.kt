/*
 * Holds analytics flags and an app ID from remote config; only releaseDestinationIsLive has a
 * default (false), so it alone may be omitted.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class RemoteStatsConfig(
    val atiEnabled: Boolean,
    val comscoreEnabled: Boolean,
    val releaseDestinationIsLive: Boolean = false,
    val radioAudioPageLabelPrefixEnabled: Boolean,
    val bagReportingEnabled: Boolean,
    val appsflyerAppId: String,
    val ukomEnabled: Boolean
)
