/*
 * Reads and writes a ScheduleDateContext as a JSON object with a single integer "dayOfMonth".
 * fromJson keeps the last value for that key and skips all other keys. It throws on a null or
 * missing value. toJson writes the one field.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScheduleDateContextJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleDateContext>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("dayOfMonth")

    /**
     * This is a primitive-int adapter, so the JSON value must be an integer. Any integer is
     * accepted, with no check that it is a valid day.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "dayOfMonth")

    override fun fromJson(reader: JsonReader): ScheduleDateContext {
        var dayOfMonth: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    dayOfMonth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dayOfMonth",
                            "dayOfMonth", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // dayOfMonth stays null only if the key never appeared, because a JSON null has already
        // thrown above.
        return ScheduleDateContext(
                dayOfMonth = dayOfMonth ?: throw Util.missingProperty("dayOfMonth", "dayOfMonth",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ScheduleDateContext?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dayOfMonth")
        intAdapter.toJson(writer, value_.dayOfMonth)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ScheduleDateContext)"
    }
}
