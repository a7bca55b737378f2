/*
 * Converts RecommendationDefinition to and from a JSON object whose only required key is
 * algorithm. Other keys are skipped while reading, and the value is built only after the object
 * has been closed. A null algorithm and an absent one both fail, but at different points.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class RecommendationDefinitionJsonAdapter(moshi: Moshi) :
        JsonAdapter<RecommendationDefinition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("algorithm")

    /**
     * Typed as a non-null String, yet fromJson still guards its result with an unexpected-null
     * check.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "algorithm")

    public override fun fromJson(reader: JsonReader): RecommendationDefinition {
        var algorithm: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> algorithm = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("algorithm",
                        "algorithm", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {"algorithm":null} has already failed inside the loop, while {} gets this far and fails
        // here as a missing property.
        return RecommendationDefinition(algorithm = algorithm ?: throw Util.missingProperty("algorithm",
                "algorithm", reader))
    }

    public override fun toJson(writer: JsonWriter, value: RecommendationDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("algorithm")
        this.stringAdapter.toJson(writer, value.algorithm)
        writer.endObject()
    }

    public override fun toString(): String {
        // 46 = 21 + 24 + 1, the exact length of GeneratedJsonAdapter(RecommendationDefinition).
        val stringBuilder = StringBuilder(46)
        stringBuilder.append("GeneratedJsonAdapter(").append("RecommendationDefinition").append(')')
        return stringBuilder.toString()
    }
}
