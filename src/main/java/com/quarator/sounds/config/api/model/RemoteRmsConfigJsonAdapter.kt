/*
 * Converts RemoteRmsConfig values to and from JSON objects through Moshi, in both directions.
 * Reading walks the object's keys once and matches each against a fixed table of 31 names. A key's
 * position in that table picks the typed adapter and the local slot it fills. The config is built
 * only after the closing brace, so every key must have appeared with a non-null value. Writing
 * emits the same 31 keys, in the same order, from the config's properties. The four delegate
 * adapters are resolved once from the Moshi instance at construction and shared by every call, so
 * no per-call state lives outside locals.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Every property of RemoteRmsConfig is required on the read path: no key has a default value, so a
 * payload lacking any one of the 31 keys cannot become a config. The Moshi instance is used only
 * to resolve the delegate adapters and is not kept as a field.
 */
class RemoteRmsConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteRmsConfig>() {

    /**
     * Each name's position in this list is the integer selectName returns, and the when branches
     * in fromJson depend on it: "apiKey" is 0, "broadcastsPollIntervalSeconds" is 11, "themes" is
     * 19 and "categoryListUrl" is 30. A new key must be appended here and given a branch with the
     * matching number. Inserting a name in the middle shifts every later index and routes values
     * into the wrong locals. Options prepares the encoded names up front so the reader can match
     * them against the input directly.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("apiKey", "rootUrl", "listenUrl", "musicUrl", "podcastsUrl",
                    "onDemandPlayableTemplateUrl", "livePlayableTemplateUrl", "playsUrl", "searchUrl",
                    "broadcastsUrl", "tracklistsUrl", "broadcastsPollIntervalSeconds", "containerUrl",
                    "allStationsUrl", "activitiesWriteUrl", "activitiesDeleteUrl", "galriDorUrl",
                    "experimentsUrl", "playDataHeartbeatIntervalSeconds", "themes",
                    "schedulesTemplateUrl", "playQueueTemplateUrl", "liveTrackNowPlayingUrl",
                    "inCarIndexUrl", "inCarRecommendationsUrl", "categoriesIndexUrl",
                    "curationPlayablesTemplateUri", "locationCacheMaxAgeSeconds",
                    "jwtTokenGetTemplateUrl", "discontinueListeningUrl", "categoryListUrl")

    /**
     * One String adapter serves all 27 string keys. The "apiKey" argument only labels the lookup
     * and does not limit which field it later reads. The null checks in fromJson handle the case
     * where it yields null, as Moshi's built-in String adapter does for a JSON null.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "apiKey")

    /**
     * Resolved through the primitive int class and shared by broadcastsPollIntervalSeconds and
     * playDataHeartbeatIntervalSeconds. A number that cannot be represented exactly as an int,
     * such as 3000000000 or 2.5, fails during the read rather than being truncated.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "broadcastsPollIntervalSeconds")

    /**
     * Built from a parameterized Map<String, String> type, so Moshi's map adapter reads themes as
     * one nested JSON object of string keys and string values. A list or a bare string in that
     * position fails.
     */
    private val themesAdapter: JsonAdapter<Map<String, String>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                    String::class.java), emptySet(), "themes")

    /**
     * Only locationCacheMaxAgeSeconds uses a long. It therefore accepts values past the int range,
     * such as 3000000000, that the two int-backed keys would reject.
     */
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "locationCacheMaxAgeSeconds")


    /**
     * Reads exactly one JSON object and leaves the reader just past its closing brace. Keys may
     * arrive in any order: each recognised key stores into its own local, and the presence check
     * waits until the whole object has been consumed. Delegate parse failures, unexpectedNull and
     * missingProperty all propagate as exceptions, so a caller never receives a partly filled
     * config.
     */
    override fun fromJson(reader: JsonReader): RemoteRmsConfig {
        // Each local starts as null to mean not seen yet. The branch checks below ensure a
        // non-null local always holds a value actually read from the input, which lets the final
        // construction treat a remaining null as a missing key.
        var apiKey: String? = null
        var rootUrl: String? = null
        var listenUrl: String? = null
        var musicUrl: String? = null
        var podcastsUrl: String? = null
        var onDemandPlayableTemplateUrl: String? = null
        var livePlayableTemplateUrl: String? = null
        var playsUrl: String? = null
        var searchUrl: String? = null
        var broadcastsUrl: String? = null
        var tracklistsUrl: String? = null
        var broadcastsPollIntervalSeconds: Int? = null
        var containerUrl: String? = null
        var allStationsUrl: String? = null
        var activitiesWriteUrl: String? = null
        var activitiesDeleteUrl: String? = null
        var galriDorUrl: String? = null
        var experimentsUrl: String? = null
        var playDataHeartbeatIntervalSeconds: Int? = null
        var themes: Map<String, String>? = null
        var schedulesTemplateUrl: String? = null
        var playQueueTemplateUrl: String? = null
        var liveTrackNowPlayingUrl: String? = null
        var inCarIndexUrl: String? = null
        var inCarRecommendationsUrl: String? = null
        var categoriesIndexUrl: String? = null
        var curationPlayablesTemplateUri: String? = null
        var locationCacheMaxAgeSeconds: Long? = null
        var jwtTokenGetTemplateUrl: String? = null
        var discontinueListeningUrl: String? = null
        var categoryListUrl: String? = null
        // Fails if the next token is not an object, for example a JSON array. A top-level JSON
        // null also fails here unless this adapter is wrapped with nullSafe().
        reader.beginObject()
        // One pass over the object's members. A key that appears twice is read twice, and the
        // later value replaces the earlier one, because each branch simply reassigns its local.
        while (reader.hasNext()) {
            // Returns the matched name's index in options and consumes the name. For an unmatched
            // name it returns -1 and leaves the name unread, which is why the -1 branch must call
            // skipName before skipValue.
            when (reader.selectName(options)) {
                // Every branch follows the same pattern: read with the adapter for that key's
                // type, then reject an explicit JSON null at once. As a result, "apiKey": null is
                // reported as an unexpected null at the reader's current path. It does not fall
                // through to the missing-property error at the end, which would claim the key was
                // absent.
                0 -> {
                    apiKey = stringAdapter.fromJson(reader)
                    if (apiKey == null) {
                        throw Util.unexpectedNull("apiKey", "apiKey", reader)
                    }
                }
                1 -> {
                    rootUrl = stringAdapter.fromJson(reader)
                    if (rootUrl == null) {
                        throw Util.unexpectedNull("rootUrl", "rootUrl",
                                reader)
                    }
                }
                2 -> {
                    listenUrl = stringAdapter.fromJson(reader)
                    if (listenUrl == null) {
                        throw Util.unexpectedNull("listenUrl", "listenUrl",
                                reader)
                    }
                }
                3 -> {
                    musicUrl = stringAdapter.fromJson(reader)
                    if (musicUrl == null) {
                        throw Util.unexpectedNull("musicUrl", "musicUrl",
                                reader)
                    }
                }
                4 -> {
                    podcastsUrl = stringAdapter.fromJson(reader)
                    if (podcastsUrl == null) {
                        throw Util.unexpectedNull("podcastsUrl", "podcastsUrl",
                                reader)
                    }
                }
                5 -> {
                    onDemandPlayableTemplateUrl = stringAdapter.fromJson(reader)
                    if (onDemandPlayableTemplateUrl == null) {
                        throw Util.unexpectedNull("onDemandPlayableTemplateUrl",
                                "onDemandPlayableTemplateUrl", reader)
                    }
                }
                6 -> {
                    livePlayableTemplateUrl = stringAdapter.fromJson(reader)
                    if (livePlayableTemplateUrl == null) {
                        throw Util.unexpectedNull("livePlayableTemplateUrl",
                                "livePlayableTemplateUrl", reader)
                    }
                }
                7 -> {
                    playsUrl = stringAdapter.fromJson(reader)
                    if (playsUrl == null) {
                        throw Util.unexpectedNull("playsUrl", "playsUrl",
                                reader)
                    }
                }
                8 -> {
                    searchUrl = stringAdapter.fromJson(reader)
                    if (searchUrl == null) {
                        throw Util.unexpectedNull("searchUrl", "searchUrl",
                                reader)
                    }
                }
                9 -> {
                    broadcastsUrl = stringAdapter.fromJson(reader)
                    if (broadcastsUrl == null) {
                        throw Util.unexpectedNull("broadcastsUrl", "broadcastsUrl",
                                reader)
                    }
                }
                10 -> {
                    tracklistsUrl = stringAdapter.fromJson(reader)
                    if (tracklistsUrl == null) {
                        throw Util.unexpectedNull("tracklistsUrl", "tracklistsUrl",
                                reader)
                    }
                }
                11 -> {
                    // Goes through intAdapter, so the value must be a whole number within the int
                    // range. For example, 30 is stored as 30, while 30.5 fails inside the read
                    // before the null check is reached.
                    broadcastsPollIntervalSeconds = intAdapter.fromJson(reader)
                    if (broadcastsPollIntervalSeconds == null) {
                        throw Util.unexpectedNull("broadcastsPollIntervalSeconds",
                                "broadcastsPollIntervalSeconds", reader)
                    }
                }
                12 -> {
                    containerUrl = stringAdapter.fromJson(reader)
                    if (containerUrl == null) {
                        throw Util.unexpectedNull("containerUrl", "containerUrl",
                                reader)
                    }
                }
                13 -> {
                    allStationsUrl = stringAdapter.fromJson(reader)
                    if (allStationsUrl == null) {
                        throw Util.unexpectedNull("allStationsUrl", "allStationsUrl",
                                reader)
                    }
                }
                14 -> {
                    activitiesWriteUrl = stringAdapter.fromJson(reader)
                    if (activitiesWriteUrl == null) {
                        throw Util.unexpectedNull("activitiesWriteUrl",
                                "activitiesWriteUrl", reader)
                    }
                }
                15 -> {
                    activitiesDeleteUrl = stringAdapter.fromJson(reader)
                    if (activitiesDeleteUrl == null) {
                        throw Util.unexpectedNull("activitiesDeleteUrl",
                                "activitiesDeleteUrl", reader)
                    }
                }
                16 -> {
                    galriDorUrl = stringAdapter.fromJson(reader)
                    if (galriDorUrl == null) {
                        throw Util.unexpectedNull("galriDorUrl", "galriDorUrl",
                                reader)
                    }
                }
                17 -> {
                    experimentsUrl = stringAdapter.fromJson(reader)
                    if (experimentsUrl == null) {
                        throw Util.unexpectedNull("experimentsUrl", "experimentsUrl",
                                reader)
                    }
                }
                18 -> {
                    // Shares intAdapter with broadcastsPollIntervalSeconds, so the same
                    // whole-number and int-range rules apply to this key.
                    playDataHeartbeatIntervalSeconds = intAdapter.fromJson(reader)
                    if (playDataHeartbeatIntervalSeconds == null) {
                        throw Util.unexpectedNull("playDataHeartbeatIntervalSeconds",
                                "playDataHeartbeatIntervalSeconds", reader)
                    }
                }
                19 -> {
                    // An empty object {} passes this check and yields an empty map. Only a JSON
                    // null for themes is rejected here, and only a missing themes key is rejected
                    // at construction.
                    themes = themesAdapter.fromJson(reader)
                    if (themes == null) {
                        throw Util.unexpectedNull("themes", "themes",
                                reader)
                    }
                }
                20 -> {
                    schedulesTemplateUrl = stringAdapter.fromJson(reader)
                    if (schedulesTemplateUrl == null) {
                        throw Util.unexpectedNull("schedulesTemplateUrl",
                                "schedulesTemplateUrl", reader)
                    }
                }
                21 -> {
                    playQueueTemplateUrl = stringAdapter.fromJson(reader)
                    if (playQueueTemplateUrl == null) {
                        throw Util.unexpectedNull("playQueueTemplateUrl",
                                "playQueueTemplateUrl", reader)
                    }
                }
                22 -> {
                    liveTrackNowPlayingUrl = stringAdapter.fromJson(reader)
                    if (liveTrackNowPlayingUrl == null) {
                        throw Util.unexpectedNull("liveTrackNowPlayingUrl",
                                "liveTrackNowPlayingUrl", reader)
                    }
                }
                23 -> {
                    inCarIndexUrl = stringAdapter.fromJson(reader)
                    if (inCarIndexUrl == null) {
                        throw Util.unexpectedNull("inCarIndexUrl", "inCarIndexUrl",
                                reader)
                    }
                }
                24 -> {
                    inCarRecommendationsUrl = stringAdapter.fromJson(reader)
                    if (inCarRecommendationsUrl == null) {
                        throw Util.unexpectedNull("inCarRecommendationsUrl",
                                "inCarRecommendationsUrl", reader)
                    }
                }
                25 -> {
                    categoriesIndexUrl = stringAdapter.fromJson(reader)
                    if (categoriesIndexUrl == null) {
                        throw Util.unexpectedNull("categoriesIndexUrl",
                                "categoriesIndexUrl", reader)
                    }
                }
                26 -> {
                    curationPlayablesTemplateUri = stringAdapter.fromJson(reader)
                    if (curationPlayablesTemplateUri == null) {
                        throw Util.unexpectedNull("curationPlayablesTemplateUri",
                                "curationPlayablesTemplateUri", reader)
                    }
                }
                27 -> {
                    // Read as a long, so both 86400 and 3000000000 pass. The null check behaves as
                    // it does for the other keys.
                    locationCacheMaxAgeSeconds = longAdapter.fromJson(reader)
                    if (locationCacheMaxAgeSeconds == null) {
                        throw Util.unexpectedNull("locationCacheMaxAgeSeconds",
                                "locationCacheMaxAgeSeconds", reader)
                    }
                }
                28 -> {
                    jwtTokenGetTemplateUrl = stringAdapter.fromJson(reader)
                    if (jwtTokenGetTemplateUrl == null) {
                        throw Util.unexpectedNull("jwtTokenGetTemplateUrl",
                                "jwtTokenGetTemplateUrl", reader)
                    }
                }
                29 -> {
                    discontinueListeningUrl = stringAdapter.fromJson(reader)
                    if (discontinueListeningUrl == null) {
                        throw Util.unexpectedNull("discontinueListeningUrl",
                                "discontinueListeningUrl", reader)
                    }
                }
                30 -> {
                    // This is the last index in options. A new key would take 31 and needs its own
                    // branch here; otherwise selectName would match it, no branch would read its
                    // value, and that value would be left unconsumed for the next turn of the
                    // loop.
                    categoryListUrl = stringAdapter.fromJson(reader)
                    if (categoryListUrl == null) {
                        throw Util.unexpectedNull("categoryListUrl", "categoryListUrl",
                                reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including any nested object or array.
                    // Keys outside the options table therefore do not break parsing, whatever
                    // their shape.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace before any presence check, so the reader has finished the
        // whole object even when construction then throws.
        reader.endObject()
        // Named arguments are evaluated in the order written. When several keys are missing, the
        // error names the first one in this list; for an empty object {}, the exception reports
        // apiKey. Each elvis throw turns a never-seen key into a missing-property error carrying
        // the reader's path.
        return RemoteRmsConfig(
                apiKey = apiKey ?: throw Util.missingProperty("apiKey", "apiKey", reader),
                rootUrl = rootUrl ?: throw Util.missingProperty("rootUrl", "rootUrl", reader),
                listenUrl = listenUrl ?: throw Util.missingProperty("listenUrl", "listenUrl",
                        reader),
                musicUrl = musicUrl ?: throw Util.missingProperty("musicUrl", "musicUrl", reader),
                podcastsUrl = podcastsUrl ?: throw Util.missingProperty("podcastsUrl", "podcastsUrl", reader),
                onDemandPlayableTemplateUrl = onDemandPlayableTemplateUrl
                        ?: throw Util.missingProperty("onDemandPlayableTemplateUrl",
                                "onDemandPlayableTemplateUrl", reader),
                livePlayableTemplateUrl = livePlayableTemplateUrl
                        ?: throw Util.missingProperty("livePlayableTemplateUrl",
                                "livePlayableTemplateUrl", reader),
                playsUrl = playsUrl ?: throw Util.missingProperty("playsUrl", "playsUrl", reader),
                searchUrl = searchUrl ?: throw Util.missingProperty("searchUrl", "searchUrl", reader),
                broadcastsUrl = broadcastsUrl ?: throw Util.missingProperty("broadcastsUrl", "broadcastsUrl", reader),
                tracklistsUrl = tracklistsUrl ?: throw Util.missingProperty("tracklistsUrl", "tracklistsUrl", reader),
                broadcastsPollIntervalSeconds = broadcastsPollIntervalSeconds
                        ?: throw Util.missingProperty("broadcastsPollIntervalSeconds",
                                "broadcastsPollIntervalSeconds", reader),
                containerUrl = containerUrl ?: throw Util.missingProperty("containerUrl", "containerUrl", reader),
                allStationsUrl = allStationsUrl ?: throw Util.missingProperty("allStationsUrl", "allStationsUrl",
                        reader),
                activitiesWriteUrl = activitiesWriteUrl ?: throw Util.missingProperty("activitiesWriteUrl",
                        "activitiesWriteUrl", reader),
                activitiesDeleteUrl = activitiesDeleteUrl ?: throw Util.missingProperty("activitiesDeleteUrl",
                        "activitiesDeleteUrl", reader),
                galriDorUrl = galriDorUrl ?: throw Util.missingProperty("galriDorUrl", "galriDorUrl", reader),
                experimentsUrl = experimentsUrl ?: throw Util.missingProperty("experimentsUrl", "experimentsUrl",
                        reader),
                playDataHeartbeatIntervalSeconds = playDataHeartbeatIntervalSeconds
                        ?: throw Util.missingProperty("playDataHeartbeatIntervalSeconds",
                                "playDataHeartbeatIntervalSeconds", reader),
                themes = themes ?: throw Util.missingProperty("themes", "themes", reader),
                schedulesTemplateUrl = schedulesTemplateUrl ?: throw Util.missingProperty("schedulesTemplateUrl",
                        "schedulesTemplateUrl", reader),
                playQueueTemplateUrl = playQueueTemplateUrl ?: throw Util.missingProperty("playQueueTemplateUrl",
                        "playQueueTemplateUrl", reader),
                liveTrackNowPlayingUrl = liveTrackNowPlayingUrl ?: throw Util.missingProperty("liveTrackNowPlayingUrl",
                        "liveTrackNowPlayingUrl", reader),
                inCarIndexUrl = inCarIndexUrl ?: throw Util.missingProperty("inCarIndexUrl", "inCarIndexUrl", reader),
                inCarRecommendationsUrl = inCarRecommendationsUrl ?: throw Util.missingProperty("inCarRecommendationsUrl",
                        "inCarRecommendationsUrl", reader),
                categoriesIndexUrl = categoriesIndexUrl ?: throw Util.missingProperty("categoriesIndexUrl",
                        "categoriesIndexUrl", reader),
                curationPlayablesTemplateUri = curationPlayablesTemplateUri
                        ?: throw Util.missingProperty("curationPlayablesTemplateUri", "curationPlayablesTemplateUri",
                                reader),
                locationCacheMaxAgeSeconds = locationCacheMaxAgeSeconds
                        ?: throw Util.missingProperty("locationCacheMaxAgeSeconds", "locationCacheMaxAgeSeconds",
                                reader),
                jwtTokenGetTemplateUrl = jwtTokenGetTemplateUrl ?: throw Util.missingProperty("jwtTokenGetTemplateUrl",
                        "jwtTokenGetTemplateUrl", reader),
                discontinueListeningUrl = discontinueListeningUrl
                        ?: throw Util.missingProperty("discontinueListeningUrl", "discontinueListeningUrl", reader),
                categoryListUrl = categoryListUrl ?: throw Util.missingProperty("categoryListUrl", "categoryListUrl",
                        reader)
        )
    }

    /**
     * Produces one JSON object with all 31 keys, in the same order as the options table. No
     * property is skipped or omitted, and fromJson does not depend on the key order.
     */
    override fun toJson(writer: JsonWriter, value_: RemoteRmsConfig?) {
        // A null config cannot be written here. Moshi's nullSafe() wrapper writes a JSON null
        // itself and never passes null into this method.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The names and values written between beginObject and endObject must alternate. A name
        // without a following value would make the writer fail at endObject.
        writer.beginObject()
        writer.name("apiKey")
        stringAdapter.toJson(writer, value_.apiKey)
        writer.name("rootUrl")
        stringAdapter.toJson(writer, value_.rootUrl)
        writer.name("listenUrl")
        stringAdapter.toJson(writer, value_.listenUrl)
        writer.name("musicUrl")
        stringAdapter.toJson(writer, value_.musicUrl)
        writer.name("podcastsUrl")
        stringAdapter.toJson(writer, value_.podcastsUrl)
        writer.name("onDemandPlayableTemplateUrl")
        stringAdapter.toJson(writer, value_.onDemandPlayableTemplateUrl)
        writer.name("livePlayableTemplateUrl")
        stringAdapter.toJson(writer, value_.livePlayableTemplateUrl)
        writer.name("playsUrl")
        stringAdapter.toJson(writer, value_.playsUrl)
        writer.name("searchUrl")
        stringAdapter.toJson(writer, value_.searchUrl)
        writer.name("broadcastsUrl")
        stringAdapter.toJson(writer, value_.broadcastsUrl)
        writer.name("tracklistsUrl")
        stringAdapter.toJson(writer, value_.tracklistsUrl)
        writer.name("broadcastsPollIntervalSeconds")
        // Int and long properties go through their own adapters, so they are written as JSON
        // numbers, the form the matching branches in fromJson read back.
        intAdapter.toJson(writer, value_.broadcastsPollIntervalSeconds)
        writer.name("containerUrl")
        stringAdapter.toJson(writer, value_.containerUrl)
        writer.name("allStationsUrl")
        stringAdapter.toJson(writer, value_.allStationsUrl)
        writer.name("activitiesWriteUrl")
        stringAdapter.toJson(writer, value_.activitiesWriteUrl)
        writer.name("activitiesDeleteUrl")
        stringAdapter.toJson(writer, value_.activitiesDeleteUrl)
        writer.name("galriDorUrl")
        stringAdapter.toJson(writer, value_.galriDorUrl)
        writer.name("experimentsUrl")
        stringAdapter.toJson(writer, value_.experimentsUrl)
        writer.name("playDataHeartbeatIntervalSeconds")
        intAdapter.toJson(writer, value_.playDataHeartbeatIntervalSeconds)
        writer.name("themes")
        // The map is written as a nested JSON object, the shape themesAdapter reads back in
        // fromJson; an empty map becomes {}.
        themesAdapter.toJson(writer, value_.themes)
        writer.name("schedulesTemplateUrl")
        stringAdapter.toJson(writer, value_.schedulesTemplateUrl)
        writer.name("playQueueTemplateUrl")
        stringAdapter.toJson(writer, value_.playQueueTemplateUrl)
        writer.name("liveTrackNowPlayingUrl")
        stringAdapter.toJson(writer, value_.liveTrackNowPlayingUrl)
        writer.name("inCarIndexUrl")
        stringAdapter.toJson(writer, value_.inCarIndexUrl)
        writer.name("inCarRecommendationsUrl")
        stringAdapter.toJson(writer, value_.inCarRecommendationsUrl)
        writer.name("categoriesIndexUrl")
        stringAdapter.toJson(writer, value_.categoriesIndexUrl)
        writer.name("curationPlayablesTemplateUri")
        stringAdapter.toJson(writer, value_.curationPlayablesTemplateUri)
        writer.name("locationCacheMaxAgeSeconds")
        // Written through the long adapter, so values past the int range keep their full size in
        // the output.
        longAdapter.toJson(writer, value_.locationCacheMaxAgeSeconds)
        writer.name("jwtTokenGetTemplateUrl")
        stringAdapter.toJson(writer, value_.jwtTokenGetTemplateUrl)
        writer.name("discontinueListeningUrl")
        stringAdapter.toJson(writer, value_.discontinueListeningUrl)
        writer.name("categoryListUrl")
        stringAdapter.toJson(writer, value_.categoryListUrl)
        // Closes the object opened above. After this, the writer is back at the level it was at
        // before the call.
        writer.endObject()
    }

    /**
     * Gives a readable name when the adapter itself is printed or logged, naming the type it
     * handles.
     */
    override fun toString(): String {
        return ("GeneratedJsonAdapter(" + "RemoteRmsConfig" + ")")
    }
}
