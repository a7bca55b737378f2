/*
 * Converts ReleaseDateDefinition to and from a JSON object with optional date and label keys.
 * Neither key is required, so a missing or null entry leaves that field null, and unknown keys are
 * skipped. toJson writes date, then label, every time.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.util.Date

class ReleaseDateDefinitionJsonAdapter(moshi: Moshi) :
        JsonAdapter<ReleaseDateDefinition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("date", "label")

    /**
     * Date is not among Moshi's built-in types, so the given Moshi must have a Date adapter
     * registered, and that adapter decides the date's JSON form.
     */
    private val dateAdapter: JsonAdapter<Date?> =
        moshi.adapter(Date::class.java, emptySet(), "date")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "label")

    public override fun fromJson(reader: JsonReader): ReleaseDateDefinition {
        var date: Date? = null
        var label: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> date = this.dateAdapter.fromJson(reader)
                1 -> label = this.stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // There is no required-field check, so an empty object {} yields
        // ReleaseDateDefinition(null, null).
        return ReleaseDateDefinition(date = date, label = label)
    }

    public override fun toJson(writer: JsonWriter, value: ReleaseDateDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        this.dateAdapter.toJson(writer, value.date)
        writer.name("label")
        this.stringAdapter.toJson(writer, value.label)
        writer.endObject()
    }

    public override fun toString(): String {
        // 43 = 21 + 21 + 1 characters, the exact length of
        // GeneratedJsonAdapter(ReleaseDateDefinition).
        val stringBuilder = StringBuilder(43)
        stringBuilder.append("GeneratedJsonAdapter(").append("ReleaseDateDefinition").append(')')
        return stringBuilder.toString()
    }
}
