/*
 * Converts ShareContext to and from a JSON object with a single required destination key. Unknown
 * keys are skipped. A null destination throws while reading, and an absent destination throws
 * after endObject.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ShareContextJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShareContext>() {
    private val options: JsonReader.Options = JsonReader.Options.of("destination")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "destination")

    override fun fromJson(reader: JsonReader): ShareContext {
        var destination: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null destination throws unexpectedNull here. A repeated key keeps the last
                // value read.
                0 -> destination = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("destination", "destination", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without destination, such as {"other":1}, throws missingProperty because the
        // unknown key was skipped.
        return ShareContext(
                destination = destination ?: throw Util.missingProperty("destination",
                "destination", reader))
    }

    override fun toJson(writer: JsonWriter, value: ShareContext?) {
        // A null ShareContext is refused. Callers that need JSON null must use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("destination")
        stringAdapter.toJson(writer, value.destination)
        writer.endObject()
    }

    /**
     * The capacity of 34 equals 21 prefix characters plus 12 for ShareContext plus 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ShareContext").append(')')
    }
}
