/*
 * Holds remote configuration parsed from JSON: an API key, a root URL, endpoint and template
 * paths, a themes map, and timings in seconds.
 */
package com.quarator.sounds.config.remote

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * Moshi generates this adapter; because no property is nullable or defaulted, JSON missing any
 * field or holding null fails with JsonDataException. Keep stops shrinking from removing the
 * class.
 */
@JsonClass(generateAdapter = true)
@Keep
data class RemoteRmsConfig(
    val apiKey: String,
    val rootUrl: String,
    val listenPath: String,
    val musicPath: String,
    val podcastsPath: String,
    val onDemandPlayableTemplatePath: String,
    val livePlayableTemplatePath: String,
    val playsPath: String,
    val searchPath: String,
    val broadcastsPath: String,
    val tracklistsPath: String,
    val broadcastsPollIntervalSeconds: Int,
    val containerPath: String,
    val allStationsPath: String,
    val activitiesPath: String,
    val galriDorPath: String,
    val experimentsPath: String,
    val playDataHeartbeatIntervalSeconds: Int,
    val themes: Map<String, String>,
    val schedulesTemplatePath: String,
    val playQueueTemplatePath: String,
    val liveTrackNowPlayingPath: String,
    val inCarIndexPath: String,
    val inCarRecommendationsPath: String,
    val categoriesIndexPath: String,
    val curationPlayablesTemplatePath: String,
    val locationCacheMaxAgeSeconds: Long,
    val jwtTokenGetTemplatePath: String,
)
