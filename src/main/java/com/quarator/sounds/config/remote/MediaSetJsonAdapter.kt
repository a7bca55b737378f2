/*
 * Converts a MediaSet to and from a JSON object with two required string keys, "low" and "high".
 * fromJson reads the object's names one by one and matches each against a prebuilt options table.
 * It keeps the last value seen for each key and skips any other key. toJson always writes both
 * keys, "low" first. One string adapter taken from the supplied Moshi instance serves both fields.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class MediaSetJsonAdapter(moshi: Moshi) : JsonAdapter<MediaSet>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("low", "high")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        MediaSet::low.name
    )

    override fun fromJson(reader: JsonReader): MediaSet {
        reader.beginObject()
        var low: String? = null
        var high: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either key fails here at once, while an absent key is reported
                // only after the whole object has been read.
                0 -> low = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "low",
                    MediaSet::low.name,
                    reader
                )
                1 -> high = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "high",
                    MediaSet::high.name,
                    reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields have to be present by now. For example, {"low":"a"} reaches this point with
        // high still null, so it throws a missing-property error for "high".
        return MediaSet(
            low ?: throw Util.missingProperty(MediaSet::low.name, "low", reader),
            high ?: throw Util.missingProperty(MediaSet::high.name, "high", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MediaSet?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("low")
        stringAdapter.toJson(writer, value.low)
        writer.name("high")
        stringAdapter.toJson(writer, value.high)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MediaSet)"
}
