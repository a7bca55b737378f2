/*
 * Converts OnDemandImagery to and from a JSON object with integer keys width and height. fromJson
 * fills two nullable locals in whatever order the keys arrive and skips unknown keys. It
 * constructs the object only after the whole JSON object is consumed. toJson writes width and then
 * height.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OnDemandImageryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OnDemandImagery>() {
    /**
     * Index 0 maps to width and index 1 to height, and selectName gives -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("width", "height")

    /**
     * A single int adapter reads and writes both width and height.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
        emptySet(), "width")

    override fun fromJson(reader: JsonReader): OnDemandImagery {
        var width: Int? = null
        var height: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For {"height":2,"width":1}, height is set first, so key order does not matter,
                // and a repeated key keeps its last value.
                0 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width",
                    "width", reader)
                1 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height",
                    "height", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key is missing the call throws, and because width is checked before height, an
        // empty object reports width.
        return OnDemandImagery(width ?: throw Util.missingProperty("width", "width", reader),
                height ?: throw Util.missingProperty("height", "height", reader))
    }

    override fun toJson(writer: JsonWriter, value: OnDemandImagery?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("OnDemandImagery").append(')')
    }
}
