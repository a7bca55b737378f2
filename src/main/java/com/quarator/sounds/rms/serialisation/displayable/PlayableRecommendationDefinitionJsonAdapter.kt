/*
 * Reads and writes PlayableRecommendationDefinition as a JSON object whose single required string
 * key is algorithm. The loop matches keys against options and skips all others. The constructor
 * call then enforces that the key was present and non-null. toJson emits the value back under the
 * same name.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayableRecommendationDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayableRecommendationDefinition>() {
    /**
     * With a single name, selectName yields 0 for algorithm and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("algorithm")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "algorithm")

    override fun toString(): String {
        // 54 = 21 + 32 + 1, the exact length of the returned text.
        return StringBuilder(54).apply { append("GeneratedJsonAdapter(").append("PlayableRecommendationDefinition").append(')') }
            .toString()
    }

    override fun fromJson(reader: JsonReader): PlayableRecommendationDefinition {
        var algorithm: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A JSON null value throws unexpectedNull, naming algorithm as both the
                    // property and the JSON key.
                    algorithm =
                        this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "algorithm",
                            "algorithm",
                            reader
                        )
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If algorithm never appeared, missingProperty is thrown. With a duplicate key, the last
        // value read is kept.
        return PlayableRecommendationDefinition(
            algorithm = algorithm ?: throw Util.missingProperty("algorithm", "algorithm", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayableRecommendationDefinition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("algorithm")
        this.stringAdapter.toJson(writer, value_.algorithm)
        writer.endObject()
    }
}
