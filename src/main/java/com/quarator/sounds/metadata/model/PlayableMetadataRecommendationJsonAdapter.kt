/*
 * Converts PlayableMetadataRecommendation to and from a JSON object with one required string
 * field, "algorithm". fromJson reads keys in any order, keeps the last algorithm value seen and
 * skips all other keys. It builds the model only after the object is closed. toJson writes the
 * single field back.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class PlayableMetadataRecommendationJsonAdapter(moshi: Moshi) :
    JsonAdapter<PlayableMetadataRecommendation>() {

    /**
     * selectName returns 0 for the algorithm key here and -1 for any key not listed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("algorithm")

    private val algorithmAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "algorithm")

    override fun fromJson(reader: JsonReader): PlayableMetadataRecommendation {
        var algorithm: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for algorithm fails at once. An absent key fails later, when the
                // model is built.
                0 -> algorithm = algorithmAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "algorithm", "algorithm", reader
                )

                -1 -> {
                    // Unknown keys are consumed name first, then value, so the reader lands on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return PlayableMetadataRecommendation(
            algorithm ?: throw Util.missingProperty("algorithm", "algorithm", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayableMetadataRecommendation?) {
        // A null value throws NullPointerException instead of writing JSON null.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("algorithm")
        algorithmAdapter.toJson(writer, value_?.algorithm)

        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 52 is the exact length: 21 for the prefix, 30 for the class name and 1 for the
        // parenthesis.
        return StringBuilder(52).run {
            append("GeneratedJsonAdapter(")
            append("PlayableMetadataRecommendation")
            append(')')
            toString()
        }
    }
}
