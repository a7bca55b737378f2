/*
 * Maps PlayableMetadataGuidance to and from a JSON object with two optional string keys,
 * "shortWarning" and "longWarning". Neither field is checked for presence, so an empty object {}
 * reads as a guidance with both warnings null.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlayableMetadataGuidanceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayableMetadataGuidance>() {
    private val options: Options = Options.of("shortWarning", "longWarning")

    /**
     * A single String adapter handles both warning keys.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "shortWarning")

    override fun fromJson(reader: JsonReader): PlayableMetadataGuidance {
        var shortWarning: String? = null
        var longWarning: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indices 0 and 1 follow the Options order. A repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> shortWarning = stringAdapter.fromJson(reader)
                1 -> longWarning = stringAdapter.fromJson(reader)
                -1 -> {
                    // Skipping both the name and the value leaves the reader at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlayableMetadataGuidance(
            shortWarning,
            longWarning
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayableMetadataGuidance?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("shortWarning")
        stringAdapter.toJson(writer, value_.shortWarning)
        writer.name("longWarning")
        stringAdapter.toJson(writer, value_.longWarning)
        writer.endObject()
    }

    override fun toString(): String {
        // 46 equals the 21 prefix characters, plus 24 for the type name, plus the closing
        // parenthesis.
        return StringBuilder(46)
            .append("GeneratedJsonAdapter(")
            .append("PlayableMetadataGuidance").append(')')
            .toString()
    }
}
