/*
 * Reads and writes OnDemandImagery as a JSON object with two required integer keys. fromJson
 * matches names by index against the prepared options, skips unknown keys, and keeps each value in
 * a nullable local so a missing key can be told apart.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OnDemandImageryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OnDemandImagery>() {

    /**
     * Index 0 is width and index 1 is height, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("width", "height")

    /**
     * This one Int adapter serves both fields.
     */
    private val integerAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(), "width")

    override fun fromJson(reader: JsonReader): OnDemandImagery {
        reader.beginObject()

        var width: Int? = null
        var height: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws at once instead of counting as missing.
                    width = integerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width",
                            "width", reader)
                }
                1 -> {
                    height = integerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height",
                            "height", reader)
                }
            }
        }
        reader.endObject()

        // For {"width": 640}, height is still null here, so the height check throws missing
        // property.
        return OnDemandImagery(
            width = width ?: throw Util.missingProperty("width", "width", reader),
            height = height ?: throw Util.missingProperty("height", "height", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OnDemandImagery?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in a fixed order, width then height.
        writer.beginObject()
        writer.name("width")
        integerAdapter.toJson(writer, value_.width)

        writer.name("height")
        integerAdapter.toJson(writer, value_.height)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(37).append("GeneratedJsonAdapter(").append("OnDemandImagery").append(')').toString()
}
