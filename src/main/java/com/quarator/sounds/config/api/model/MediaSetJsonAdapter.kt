/*
 * Reads and writes MediaSet as a JSON object with the string keys low and high. fromJson fills
 * nullable locals while scanning keys and ignores unknown ones, then requires both keys before
 * constructing the value. toJson writes low first, then high.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MediaSetJsonAdapter(moshi: Moshi) : JsonAdapter<MediaSet>() {

    private val options: JsonReader.Options = JsonReader.Options.of("low", "high")

    /**
     * The name argument is "low", but this same adapter also reads and writes high.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "low")

    override fun fromJson(reader: JsonReader): MediaSet {
        reader.beginObject()
        var low: String? = null
        var high: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping lets extra keys pass without breaking the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    low = stringAdapter.fromJson(reader)
                    // A present key holding JSON null is rejected at once, before any later keys
                    // are read.
                    if (low == null) {
                        throw Util.unexpectedNull("low", "low", reader)
                    }
                }
                1 -> {
                    high = stringAdapter.fromJson(reader)
                    if (high == null) {
                        throw Util.unexpectedNull("high", "high", reader)
                    }
                }
            }
        }
        reader.endObject()
        // For {"low": "a"}, this throws missingProperty for high. When a key repeats, its last
        // value is kept.
        return MediaSet(low ?: throw Util.missingProperty("low", "low", reader), high ?: throw Util.missingProperty("high", "high", reader))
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

    override fun toString(): String {
        // The capacity of 30 is 21 + 8 + 1, the exact length of the string built.
        return buildString(30) {
            append("GeneratedJsonAdapter(").append("MediaSet").append(')')
        }
    }
}
