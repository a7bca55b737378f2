/*
 * Converts LastPlaybackRequestInfo to and from a JSON object with the keys playableId, metadata
 * and statsContext. The constructor gets one adapter for each field type from the given Moshi.
 * Both reading and writing pass each field's value to its adapter. Reading accepts the keys in any
 * order and skips unknown ones. It builds the value only when all three keys were present and
 * non-null, and otherwise throws.
 */
package com.quarator.sounds.playback

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.statscore.model.StatsContext

class LastPlaybackRequestInfoJsonAdapter : JsonAdapter<LastPlaybackRequestInfo> {
    /**
     * The key order fixes the indices that selectName returns: 0, 1 and 2. A name that matches
     * none of them gives -1 and goes to the else branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("playableId", "metadata", "statsContext")
    private val playableIdAdapter: JsonAdapter<PlayableId>
    private val playableMetadataAdapter: JsonAdapter<PlayableMetadata>
    private val statsContextAdapter: JsonAdapter<StatsContext>

    constructor(moshi: Moshi) : super() {
        this.playableIdAdapter = moshi.adapter(PlayableId::class.java, emptySet(), "playableId")
        this.playableMetadataAdapter =
            moshi.adapter(PlayableMetadata::class.java, emptySet(), "metadata")
        this.statsContextAdapter = moshi.adapter(StatsContext::class.java, emptySet(), "statsContext")
    }

    override fun fromJson(reader: JsonReader): LastPlaybackRequestInfo {
        // Each stays null until its key is seen. A repeated key overwrites the earlier value.
        var playableId: PlayableId? = null
        var metadata: PlayableMetadata? = null
        var statsContext: StatsContext? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a key that is present fails here with unexpectedNull. This is
                // separate from a missing key, which is checked after the loop.
                0 -> playableId = playableIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "playableId",
                    "playableId",
                    reader
                )
                1 -> metadata = playableMetadataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "metadata",
                    "metadata",
                    reader
                )
                2 -> statsContext = statsContextAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("statsContext", "statsContext", reader)
                else -> {
                    // An unknown name is skipped together with its whole value, so an extra field
                    // such as {"x":1} is ignored instead of failing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A field that is still null here means its key never appeared, and missingProperty
        // reports that.
        return LastPlaybackRequestInfo(
            playableId = playableId ?: throw Util.missingProperty(
                "playableId",
                "playableId",
                reader
            ),
            metadata = metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
            statsContext = statsContext ?: throw Util.missingProperty(
                "statsContext",
                "statsContext",
                reader
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value_: LastPlaybackRequestInfo?) {
        // Null can't be written as an object. A caller that must write null wraps this adapter
        // with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // The three keys are always written in this fixed order, whatever order they were read in.
        writer.beginObject()
        writer.name("playableId")
        playableIdAdapter.toJson(writer, value_.playableId)
        writer.name("metadata")
        playableMetadataAdapter.toJson(writer, value_.metadata)
        writer.name("statsContext")
        statsContextAdapter.toJson(writer, value_.statsContext)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(LastPlaybackRequestInfo)"
    }
}
