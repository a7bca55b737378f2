/*
 * Converts DatePickerConfig to and from a JSON object with two required integer fields. Reading
 * matches names against a two-entry options table and sends both values through one shared Int
 * adapter. Unknown names are skipped. A missing key or a JSON null for either field throws.
 * Writing emits daysPast, then daysFuture.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DatePickerConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DatePickerConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("daysPast",
        "daysFuture")

    /**
     * A single adapter serves both fields because they share the Int type.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "daysPast")

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("DatePickerConfig").append(')')
        }

    override fun fromJson(reader: JsonReader): DatePickerConfig {
        var daysPast: Int? = null
        var daysFuture: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The value is taken as read, with no range check, so negative or zero counts pass
                // through unchanged.
                0 -> daysPast = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("daysPast",
                    "daysPast", reader)
                1 -> daysFuture = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("daysFuture",
                    "daysFuture", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"daysPast":7} reaches this point with daysFuture still null and throws a
        // missing-property error naming daysFuture.
        return DatePickerConfig(daysPast = daysPast ?: throw Util.missingProperty("daysPast",
            "daysPast", reader),
        daysFuture = daysFuture ?: throw Util.missingProperty("daysFuture", "daysFuture", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DatePickerConfig?) {
        // Writing a null value throws instead of emitting JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("daysPast")
        intAdapter.toJson(writer, value_.daysPast)
        writer.name("daysFuture")
        intAdapter.toJson(writer, value_.daysFuture)
        writer.endObject()
    }
}
