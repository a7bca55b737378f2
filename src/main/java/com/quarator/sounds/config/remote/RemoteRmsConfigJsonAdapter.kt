/*
 * Converts a RemoteRmsConfig to and from a single flat JSON object with Moshi, using one shared
 * name table and four delegate adapters that are built once from the Moshi instance. Reading walks
 * the object key by key, sends each known key through the matching delegate into a local nullable
 * slot, skips keys it does not know, and then builds the config only when every slot has been
 * filled. Writing emits all 28 names in the same fixed order as the name table. The index of each
 * name in the table must stay in step with the branch numbers in the reader, or values land in the
 * wrong fields.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Every delegate adapter is resolved in the constructor, so each call to fromJson or toJson reuses
 * the same lookups and does not query Moshi again.
 */
class RemoteRmsConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteRmsConfig>() {
    /**
     * selectName returns a name's position in this list, and the when branches in fromJson are
     * keyed by those positions, so inserting or reordering a name means renumbering every later
     * branch; for example "broadcastsPollIntervalSeconds" is entry 11 and branch 11 reads it with
     * intAdapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("apiKey",
        "rootUrl", "listenPath", "musicPath", "podcastsPath", "onDemandPlayableTemplatePath",
        "livePlayableTemplatePath", "playsPath", "searchPath", "broadcastsPath", "tracklistsPath",
        "broadcastsPollIntervalSeconds", "containerPath", "allStationsPath", "activitiesPath",
        "galriDorPath", "experimentsPath", "playDataHeartbeatIntervalSeconds", "themes",
        "schedulesTemplatePath", "playQueueTemplatePath", "liveTrackNowPlayingPath",
        "inCarIndexPath", "inCarRecommendationsPath", "categoriesIndexPath",
        "curationPlayablesTemplatePath", "locationCacheMaxAgeSeconds", "jwtTokenGetTemplatePath")
  
    /**
     * One adapter serves every String field, 24 of the 28; the "apiKey" argument only labels the
     * lookup and does not limit which fields may use it.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "apiKey")

    /**
     * Shared by the two Int fields, broadcastsPollIntervalSeconds and
     * playDataHeartbeatIntervalSeconds.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter<Int>(Int::class.java, emptySet(),
            "broadcastsPollIntervalSeconds")

    /**
     * Reads and writes the themes value as a nested JSON object whose keys and values are all
     * strings.
     */
    private val themesAdapter: JsonAdapter<Map<String, String>> =
            moshi.adapter<Map<String, String>>(Types.newParameterizedType(MutableMap::class.java,
            String::class.java, String::class.java), emptySet(), "themes")

    /**
     * Used only for locationCacheMaxAgeSeconds, so that value is read as a Long rather than an
     * Int.
     */
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter<Long>(Long::class.java, emptySet(),
            "locationCacheMaxAgeSeconds")

    /**
     * Works in two phases: the loop fills nullable locals with null meaning "not seen yet", and
     * the constructor call afterwards turns any slot still null into an error, so the order of
     * keys in the input does not matter. If a key appears twice, the later value overwrites the
     * earlier one, because each branch simply reassigns its local.
     */
    override fun fromJson(reader: JsonReader): RemoteRmsConfig {
        var apiKey: String? = null
        var rootUrl: String? = null
        var listenPath: String? = null
        var musicPath: String? = null
        var podcastsPath: String? = null
        var onDemandPlayableTemplatePath: String? = null
        var livePlayableTemplatePath: String? = null
        var playsPath: String? = null
        var searchPath: String? = null
        var broadcastsPath: String? = null
        var tracklistsPath: String? = null
        var broadcastsPollIntervalSeconds: Int? = null
        var containerPath: String? = null
        var allStationsPath: String? = null
        var activitiesPath: String? = null
        var galriDorPath: String? = null
        var experimentsPath: String? = null
        var playDataHeartbeatIntervalSeconds: Int? = null
        var themes: Map<String, String>? = null
        var schedulesTemplatePath: String? = null
        var playQueueTemplatePath: String? = null
        var liveTrackNowPlayingPath: String? = null
        var inCarIndexPath: String? = null
        var inCarRecommendationsPath: String? = null
        var categoriesIndexPath: String? = null
        var curationPlayablesTemplatePath: String? = null
        var locationCacheMaxAgeSeconds: Long? = null
        var jwtTokenGetTemplatePath: String? = null
        // Fails inside the reader if the input is not a JSON object, before any field is examined.
        reader.beginObject()
        while (reader.hasNext()) {
            // Matches the next key against options and returns its index, or -1 for a name that is
            // not in the table.
            when (reader.selectName(options)) {
                // A key that is present with a JSON null value is rejected at once with
                // unexpectedNull, which names the field and the reader's path; a key that is
                // absent is only reported later, by missingProperty. For example {"apiKey": null}
                // fails here, while {} fails after the loop.
                0 -> apiKey = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("apiKey", "apiKey", reader)
                1 -> rootUrl = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("rootUrl", "rootUrl", reader)
                2 -> listenPath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("listenPath", "listenPath", reader)
                3 -> musicPath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("musicPath", "musicPath", reader)
                4 -> podcastsPath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("podcastsPath", "podcastsPath", reader)
                5 -> onDemandPlayableTemplatePath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("onDemandPlayableTemplatePath",
                        "onDemandPlayableTemplatePath", reader)
                6 -> livePlayableTemplatePath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("livePlayableTemplatePath",
                        "livePlayableTemplatePath", reader)
                7 -> playsPath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("playsPath", "playsPath", reader)
                8 -> searchPath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("searchPath", "searchPath", reader)
                9 -> broadcastsPath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("broadcastsPath", "broadcastsPath", reader)
                10 -> tracklistsPath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("tracklistsPath", "tracklistsPath", reader)
                // Index 11 is the first non-String field, so it reads through intAdapter instead
                // of stringAdapter.
                11 -> broadcastsPollIntervalSeconds = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("broadcastsPollIntervalSeconds",
                        "broadcastsPollIntervalSeconds", reader)
                12 -> containerPath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("containerPath", "containerPath", reader)
                13 -> allStationsPath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("allStationsPath", "allStationsPath", reader)
                14 -> activitiesPath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("activitiesPath", "activitiesPath", reader)
                15 -> galriDorPath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("galriDorPath", "galriDorPath", reader)
                16 -> experimentsPath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("experimentsPath", "experimentsPath", reader)
                17 -> playDataHeartbeatIntervalSeconds = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("playDataHeartbeatIntervalSeconds",
                        "playDataHeartbeatIntervalSeconds", reader)
                // The map adapter reads the whole nested object in one call, so the outer loop
                // resumes at the next top-level key.
                18 -> themes = themesAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("themes", "themes", reader)
                19 -> schedulesTemplatePath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("schedulesTemplatePath",
                        "schedulesTemplatePath", reader)
                20 -> playQueueTemplatePath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("playQueueTemplatePath",
                        "playQueueTemplatePath", reader)
                21 -> liveTrackNowPlayingPath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("liveTrackNowPlayingPath",
                        "liveTrackNowPlayingPath", reader)
                22 -> inCarIndexPath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("inCarIndexPath", "inCarIndexPath", reader)
                23 -> inCarRecommendationsPath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("inCarRecommendationsPath",
                        "inCarRecommendationsPath", reader)
                24 -> categoriesIndexPath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("categoriesIndexPath",
                        "categoriesIndexPath", reader)
                25 -> curationPlayablesTemplatePath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("curationPlayablesTemplatePath",
                        "curationPlayablesTemplatePath", reader)
                // Index 26 is the only field read through longAdapter.
                26 -> locationCacheMaxAgeSeconds = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("locationCacheMaxAgeSeconds",
                        "locationCacheMaxAgeSeconds", reader)
                27 -> jwtTokenGetTemplatePath = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("jwtTokenGetTemplatePath",
                        "jwtTokenGetTemplatePath", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName has already consumed the unknown key; skipValue then discards its
                    // value, including any nested object or array, so extra keys in the input do
                    // not cause parsing to fail.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, so an object with a broken tail is reported before any
        // missing-field check runs.
        reader.endObject()
        // Kotlin evaluates these named arguments in the order written, so the first absent field
        // in this list is the one reported. For example, if an input lacks both listenPath and
        // themes, the error names listenPath, because it comes earlier here.
        return RemoteRmsConfig(
                apiKey = apiKey ?: throw Util.missingProperty("apiKey", "apiKey", reader),
                rootUrl = rootUrl ?: throw Util.missingProperty("rootUrl", "rootUrl", reader),
                listenPath = listenPath ?: throw Util.missingProperty("listenPath", "listenPath",
                        reader),
                musicPath = musicPath ?: throw Util.missingProperty("musicPath", "musicPath",
                        reader),
                podcastsPath = podcastsPath ?: throw Util.missingProperty("podcastsPath",
                        "podcastsPath", reader),
                onDemandPlayableTemplatePath = onDemandPlayableTemplatePath ?:
                        throw Util.missingProperty("onDemandPlayableTemplatePath",
                        "onDemandPlayableTemplatePath", reader),
                livePlayableTemplatePath = livePlayableTemplatePath ?:
                        throw Util.missingProperty("livePlayableTemplatePath",
                        "livePlayableTemplatePath", reader),
                playsPath = playsPath ?: throw Util.missingProperty("playsPath", "playsPath",
                        reader),
                searchPath = searchPath ?: throw Util.missingProperty("searchPath", "searchPath",
                        reader),
                broadcastsPath = broadcastsPath ?:
                        throw Util.missingProperty("broadcastsPath", "broadcastsPath", reader),
                tracklistsPath = tracklistsPath ?:
                        throw Util.missingProperty("tracklistsPath", "tracklistsPath", reader),
                broadcastsPollIntervalSeconds = broadcastsPollIntervalSeconds ?:
                        throw Util.missingProperty("broadcastsPollIntervalSeconds",
                        "broadcastsPollIntervalSeconds", reader),
                containerPath = containerPath ?:
                        throw Util.missingProperty("containerPath", "containerPath", reader),
                allStationsPath = allStationsPath ?:
                        throw Util.missingProperty("allStationsPath", "allStationsPath", reader),
                activitiesPath = activitiesPath ?:
                        throw Util.missingProperty("activitiesPath", "activitiesPath", reader),
                galriDorPath = galriDorPath ?:
                        throw Util.missingProperty("galriDorPath", "galriDorPath", reader),
                experimentsPath = experimentsPath ?:
                        throw Util.missingProperty("experimentsPath", "experimentsPath", reader),
                playDataHeartbeatIntervalSeconds = playDataHeartbeatIntervalSeconds ?:
                        throw Util.missingProperty("playDataHeartbeatIntervalSeconds",
                        "playDataHeartbeatIntervalSeconds", reader),
                themes = themes ?: throw Util.missingProperty("themes", "themes", reader),
                schedulesTemplatePath = schedulesTemplatePath ?:
                        throw Util.missingProperty("schedulesTemplatePath",
                        "schedulesTemplatePath", reader),
                playQueueTemplatePath = playQueueTemplatePath ?:
                        throw Util.missingProperty("playQueueTemplatePath",
                        "playQueueTemplatePath", reader),
                liveTrackNowPlayingPath = liveTrackNowPlayingPath ?:
                        throw Util.missingProperty("liveTrackNowPlayingPath",
                        "liveTrackNowPlayingPath", reader),
                inCarIndexPath = inCarIndexPath ?:
                        throw Util.missingProperty("inCarIndexPath", "inCarIndexPath", reader),
                inCarRecommendationsPath = inCarRecommendationsPath ?:
                        throw Util.missingProperty("inCarRecommendationsPath",
                        "inCarRecommendationsPath", reader),
                categoriesIndexPath = categoriesIndexPath ?:
                        throw Util.missingProperty("categoriesIndexPath", "categoriesIndexPath",
                        reader),
                curationPlayablesTemplatePath = curationPlayablesTemplatePath ?:
                        throw Util.missingProperty("curationPlayablesTemplatePath",
                        "curationPlayablesTemplatePath", reader),
                locationCacheMaxAgeSeconds = locationCacheMaxAgeSeconds ?:
                        throw Util.missingProperty("locationCacheMaxAgeSeconds",
                        "locationCacheMaxAgeSeconds", reader),
                jwtTokenGetTemplatePath = jwtTokenGetTemplatePath ?:
                        throw Util.missingProperty("jwtTokenGetTemplatePath",
                        "jwtTokenGetTemplatePath", reader)
        )
    }

    /**
     * A null value is refused outright rather than written as JSON null. All 28 names are then
     * written on every call, so the output always carries each key that fromJson requires.
     */
    override fun toJson(writer: JsonWriter, value_: RemoteRmsConfig?) {
        if (value_ == null) {
            // The message refers to Moshi's nullSafe wrapper, which handles a null value before
            // this method is called.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name is written immediately before its value, and the pairs follow the same order
        // as options; that order is for consistency, since fromJson accepts keys in any order.
        writer.beginObject()
        writer.name("apiKey")
        stringAdapter.toJson(writer, value_.apiKey)
        writer.name("rootUrl")
        stringAdapter.toJson(writer, value_.rootUrl)
        writer.name("listenPath")
        stringAdapter.toJson(writer, value_.listenPath)
        writer.name("musicPath")
        stringAdapter.toJson(writer, value_.musicPath)
        writer.name("podcastsPath")
        stringAdapter.toJson(writer, value_.podcastsPath)
        writer.name("onDemandPlayableTemplatePath")
        stringAdapter.toJson(writer, value_.onDemandPlayableTemplatePath)
        writer.name("livePlayableTemplatePath")
        stringAdapter.toJson(writer, value_.livePlayableTemplatePath)
        writer.name("playsPath")
        stringAdapter.toJson(writer, value_.playsPath)
        writer.name("searchPath")
        stringAdapter.toJson(writer, value_.searchPath)
        writer.name("broadcastsPath")
        stringAdapter.toJson(writer, value_.broadcastsPath)
        writer.name("tracklistsPath")
        stringAdapter.toJson(writer, value_.tracklistsPath)
        writer.name("broadcastsPollIntervalSeconds")
        // Written through intAdapter, so the value comes out as a JSON number, not a string.
        intAdapter.toJson(writer, value_.broadcastsPollIntervalSeconds)
        writer.name("containerPath")
        stringAdapter.toJson(writer, value_.containerPath)
        writer.name("allStationsPath")
        stringAdapter.toJson(writer, value_.allStationsPath)
        writer.name("activitiesPath")
        stringAdapter.toJson(writer, value_.activitiesPath)
        writer.name("galriDorPath")
        stringAdapter.toJson(writer, value_.galriDorPath)
        writer.name("experimentsPath")
        stringAdapter.toJson(writer, value_.experimentsPath)
        writer.name("playDataHeartbeatIntervalSeconds")
        intAdapter.toJson(writer, value_.playDataHeartbeatIntervalSeconds)
        writer.name("themes")
        // Written as a nested JSON object, which branch 18 of fromJson reads back with the same
        // adapter.
        themesAdapter.toJson(writer, value_.themes)
        writer.name("schedulesTemplatePath")
        stringAdapter.toJson(writer, value_.schedulesTemplatePath)
        writer.name("playQueueTemplatePath")
        stringAdapter.toJson(writer, value_.playQueueTemplatePath)
        writer.name("liveTrackNowPlayingPath")
        stringAdapter.toJson(writer, value_.liveTrackNowPlayingPath)
        writer.name("inCarIndexPath")
        stringAdapter.toJson(writer, value_.inCarIndexPath)
        writer.name("inCarRecommendationsPath")
        stringAdapter.toJson(writer, value_.inCarRecommendationsPath)
        writer.name("categoriesIndexPath")
        stringAdapter.toJson(writer, value_.categoriesIndexPath)
        writer.name("curationPlayablesTemplatePath")
        stringAdapter.toJson(writer, value_.curationPlayablesTemplatePath)
        writer.name("locationCacheMaxAgeSeconds")
        // Written through longAdapter, matching the type that branch 26 reads.
        longAdapter.toJson(writer, value_.locationCacheMaxAgeSeconds)
        writer.name("jwtTokenGetTemplatePath")
        stringAdapter.toJson(writer, value_.jwtTokenGetTemplatePath)
        // Closes the object opened at the start of this method; every beginObject needs a matching
        // endObject, or the writer is left in the middle of an object.
        writer.endObject()
    }

    /**
     * Returns the fixed text GeneratedJsonAdapter(RemoteRmsConfig). The builder is sized to 37
     * characters because the three pieces are 21, 15 and 1 characters long, so it never has to
     * grow.
     */
    override fun toString(): String {
        return StringBuilder(37)
            .append("GeneratedJsonAdapter(").append("RemoteRmsConfig").append(')')
            .toString()
    }
}
