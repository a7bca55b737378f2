/*
 * Converts DownloadMetadataReleaseDate to and from a JSON object with the keys date and label,
 * using a Date adapter and a String adapter taken once from the Moshi instance at construction.
 * Reading collects both fields in a loop over the object's names and builds the model only after
 * endObject, so both fields must be present and non-null.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

class DownloadMetadataReleaseDateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DownloadMetadataReleaseDate>() {
    private val options: JsonReader.Options = JsonReader.Options.of("date", "label")

    private val dateAdapter: JsonAdapter<Date> =
            moshi.adapter(Date::class.java, emptySet(), "date")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "label")

    override fun fromJson(reader: JsonReader): DownloadMetadataReleaseDate {
        reader.beginObject()
        var date: Date? = null
        var label: String? = null
        while (reader.hasNext()) {
            // selectName gives the name's index in options (0 for date, 1 for label) or -1 for any
            // other key; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> date = dateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("date", "date", reader)
                1 -> label = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("label", "label", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DownloadMetadataReleaseDate(
                date = date ?: throw Util.missingProperty("date", "date", reader),
                label = label ?: throw Util.missingProperty("label", "label", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DownloadMetadataReleaseDate?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        dateAdapter.toJson(writer, value.date)
        writer.name("label")
        stringAdapter.toJson(writer, value.label)
        writer.endObject()
    }

    /**
     * The capacity 49 is the label's exact length: 21 characters of prefix, 27 of type name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("DownloadMetadataReleaseDate").append(')')
    }
}
