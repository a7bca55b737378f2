/*
 * Holds the remote RMS settings as one immutable value: an API key, many endpoint URLs and URL
 * templates, poll and heartbeat intervals in seconds, a string-to-string themes map and a location
 * cache age in seconds. Moshi codegen builds its JSON adapter, and because no property is nullable
 * or defaulted, each one must appear in the JSON with a non-null value.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteRmsConfig(
    val apiKey: String,
    val rootUrl: String,
    val listenUrl: String,
    val musicUrl: String,
    val podcastsUrl: String,
    val onDemandPlayableTemplateUrl: String,
    val livePlayableTemplateUrl: String,
    val playsUrl: String,
    val searchUrl: String,
    val broadcastsUrl: String,
    val tracklistsUrl: String,
    val broadcastsPollIntervalSeconds: Int,
    val containerUrl: String,
    val allStationsUrl: String,
    val activitiesWriteUrl: String,
    val activitiesDeleteUrl: String,
    val galriDorUrl: String,
    val experimentsUrl: String,
    val playDataHeartbeatIntervalSeconds: Int,
    val themes: Map<String, String>,
    val schedulesTemplateUrl: String,
    val playQueueTemplateUrl: String,
    val liveTrackNowPlayingUrl: String,
    val inCarIndexUrl: String,
    val inCarRecommendationsUrl: String,
    val categoriesIndexUrl: String,
    val curationPlayablesTemplateUri: String,
    val locationCacheMaxAgeSeconds: Long,
    val jwtTokenGetTemplateUrl: String,
    val discontinueListeningUrl: String,
    val categoryListUrl: String
)
