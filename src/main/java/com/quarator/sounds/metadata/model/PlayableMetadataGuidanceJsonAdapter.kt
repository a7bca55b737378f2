/*
 * Reads and writes PlayableMetadataGuidance as a JSON object with shortWarning and longWarning
 * keys, both nullable strings. Unknown keys are skipped, and missing or null keys leave a field
 * null, so any object, even an empty one, parses.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlayableMetadataGuidanceJsonAdapter(moshi: Moshi) :
    JsonAdapter<PlayableMetadataGuidance>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("shortWarning", "longWarning")
    /**
     * This single String adapter serves both keys, since both are nullable strings.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "shortWarning")

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("PlayableMetadataGuidance").append(')')
    }

    override fun fromJson(reader: JsonReader): PlayableMetadataGuidance {
        reader.beginObject()
        var shortWarning: String? = null
        var longWarning: String? = null
        while (reader.hasNext()) {
            // selectName returns 0 for shortWarning, 1 for longWarning and -1 for any other key,
            // whose name and value are skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> shortWarning = stringAdapter.fromJson(reader)

                1 -> longWarning = stringAdapter.fromJson(reader)

            }
        }
        reader.endObject()
        return PlayableMetadataGuidance(
            shortWarning = shortWarning,
            longWarning = longWarning
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayableMetadataGuidance?) {
        if (value_ == null) {
            // A null model cannot be written directly; as the message says, callers wrap the
            // adapter in nullSafe() for that.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("shortWarning")
        stringAdapter.toJson(writer, value_.shortWarning)

        writer.name("longWarning")
        stringAdapter.toJson(writer, value_.longWarning)

        writer.endObject()
    }
}
