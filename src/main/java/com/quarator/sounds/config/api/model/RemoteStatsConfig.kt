/*
 * Holds the remote statistics and reporting switches plus one app id; only
 * releaseDestinationIsLive may be omitted, falling back to false.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteStatsConfig(
        val atiEnabled: Boolean,
        val comscoreEnabled: Boolean,
        val releaseDestinationIsLive: Boolean = false,
        val radioAudioPageLabelPrefixEnabled: Boolean,
        val bagReportingEnabled: Boolean,
        val appsflyerAppId: String,
        val ukomEnabled: Boolean,
        val echoEnabled: Boolean
)
