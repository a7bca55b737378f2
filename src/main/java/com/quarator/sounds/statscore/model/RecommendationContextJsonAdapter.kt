/*
 * Reads and writes a RecommendationContext as a JSON object with a single "algorithm" string.
 * fromJson matches each name against a prebuilt options list and keeps the last algorithm value it
 * sees. It skips unknown keys and throws if the value is null or absent. toJson always writes the
 * one field.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RecommendationContextJsonAdapter(moshi: Moshi) : JsonAdapter<RecommendationContext>() {
    /**
     * selectName returns index 0 of this list for "algorithm" and -1 for any other name.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("algorithm")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "algorithm")

    override fun fromJson(reader: JsonReader): RecommendationContext {
        var algorithm: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null fails here at once rather than being treated as a missing key.
                    algorithm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("algorithm",
                            "algorithm", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached only when no "algorithm" key appeared at all.
        return RecommendationContext(
                algorithm = algorithm ?: throw Util.missingProperty("algorithm", "algorithm", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RecommendationContext?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("algorithm")
        stringAdapter.toJson(writer, value_.algorithm)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RecommendationContext)"
    }
}
