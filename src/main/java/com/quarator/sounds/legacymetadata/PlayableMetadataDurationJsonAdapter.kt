/*
 * Reads and writes PlayableMetadataDuration as a JSON object with a required integer "inSeconds"
 * and an optional "label". fromJson collects fields as their keys arrive and builds the value
 * after the object ends. toJson always writes both keys in that order.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayableMetadataDurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayableMetadataDuration>() {
    private val options: Options = Options.of("inSeconds", "label")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "inSeconds")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "label")

    override fun fromJson(reader: JsonReader): PlayableMetadataDuration {
        var inSeconds: Int? = null
        var label: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here fails immediately, while a missing key fails later, in the
                // constructor call.
                0 -> inSeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inSeconds", "inSeconds", reader)
                // There is no null check here, so an absent key leaves the label null.
                1 -> label = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unrecognised keys are skipped as a name and value pair. For example,
                    // {"inSeconds":90,"extra":1} yields PlayableMetadataDuration(90, null).
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlayableMetadataDuration(
            inSeconds ?: throw Util.missingProperty("inSeconds", "inSeconds", reader),
            label
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayableMetadataDuration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("inSeconds")
        intAdapter.toJson(writer, value_.inSeconds)
        writer.name("label")
        stringAdapter.toJson(writer, value_.label)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 46 is the 21 prefix characters, 24 for the type name and one
        // parenthesis.
        return StringBuilder(46)
            .append("GeneratedJsonAdapter(")
            .append("PlayableMetadataDuration").append(')')
            .toString()
    }
}
