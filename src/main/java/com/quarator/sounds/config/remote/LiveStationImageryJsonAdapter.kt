/*
 * Reads and writes LiveStationImagery as a JSON object, with one String adapter from Moshi shared
 * by type and size. Both keys must appear with non-null values or reading throws. Any other key is
 * skipped.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LiveStationImageryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiveStationImagery>() {
    /**
     * Index 0 is type and 1 is size in the selectName results; -1 covers any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "size")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "type")

    override fun fromJson(reader: JsonReader): LiveStationImagery {
        // Nullable locals stand for "not yet seen"; a repeated key overwrites the earlier value.
        var type: String? = null
        var size: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> size = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are reported only here, after endObject, with type checked before size.
        return LiveStationImagery(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                size = size ?: throw Util.missingProperty("size", "size", reader)
            )
    }

    /**
     * A null value throws, so callers that must write null need the nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: LiveStationImagery?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("size")
        stringAdapter.toJson(writer, value_.size)
        writer.endObject()
    }

    /**
     * 40 is the exact length: 21 for the prefix, 18 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("LiveStationImagery").append(')')
        }
}
