/*
 * Converts a PlayableMetadataRecommendation to and from a JSON object with one string field,
 * algorithm; fromJson holds the field until the object closes, and only then builds the value.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * An adapter that serialises and deserialises PlayableMetadataRecommendation to JSON.
 */
class PlayableMetadataRecommendationJsonAdapter(moshi: Moshi) : JsonAdapter<PlayableMetadataRecommendation>() {

    /**
     * selectName matches names by position in this list, so branch 0 in fromJson means algorithm.
     */
    private val options = JsonReader.Options.of("algorithm")
    private val algorithmAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "algorithm")

    override fun fromJson(reader: JsonReader): PlayableMetadataRecommendation {
        var algorithm: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here, while an absent key is caught by missingProperty below;
                // if the key repeats, the last value wins.
                0 -> algorithm = algorithmAdapter.fromJson(reader) ?: throw Util.unexpectedNull("algorithm", "algorithm", reader)
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return PlayableMetadataRecommendation(
            algorithm = algorithm ?: throw Util.missingProperty("algorithm", "algorithm", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayableMetadataRecommendation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("algorithm")
        algorithmAdapter.toJson(writer, value_.algorithm)
        writer.endObject()
    }

    /**
     * 52 is the exact length: 21 prefix characters, 30 for the class name and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("PlayableMetadataRecommendation").append(')')
    }
}
