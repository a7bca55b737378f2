/*
 * Reads and writes LiveStationImagery as a JSON object with the string keys type and size.
 * fromJson stores each recognised key in a nullable local and skips unknown keys. After the object
 * closes, it builds the value or throws if either key was absent. toJson writes type first, then
 * size.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LiveStationImageryJsonAdapter(moshi: Moshi) : JsonAdapter<LiveStationImagery>() {

    private val options: JsonReader.Options = JsonReader.Options.of("type", "size")

    /**
     * One adapter serves both string fields, with no qualifier annotations applied.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): LiveStationImagery {
        reader.beginObject()
        var type: String? = null
        var size: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = stringAdapter.fromJson(reader)
                    // A JSON null fails here, whereas a missing key fails only when the value is
                    // built below.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                1 -> {
                    size = stringAdapter.fromJson(reader)
                    if (size == null) {
                        throw Util.unexpectedNull("size", "size", reader)
                    }
                }
            }
        }
        reader.endObject()
        // If a key appears more than once, the last occurrence is the value used here.
        return LiveStationImagery(type ?: throw Util.missingProperty("type", "type", reader),
            size ?: throw Util.missingProperty("size", "size", reader))
    }

    override fun toJson(writer: JsonWriter, value: LiveStationImagery?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("size")
        stringAdapter.toJson(writer, value.size)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 40 is 21 + 18 + 1, the exact length of the string built.
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("LiveStationImagery").append(')')
        }
    }
}
