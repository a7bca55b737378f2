/*
 * Reads and writes a DownloadMetadataReleaseDate as a JSON object whose "date" and "label" keys
 * are both required and non-null. fromJson walks the object's keys through the options table and
 * hands each value to a per-field adapter that is fetched once from the Moshi instance at
 * construction. It builds the result only after the whole object is consumed, and toJson writes
 * both keys in a fixed order.
 */
package com.quarator.sounds.downloads.metadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.util.Date

class DownloadMetadataReleaseDateJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadMetadataReleaseDate>() {

    /**
     * Position in this list fixes the selectName results: 0 is "date" and 1 is "label".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("date", "label")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(
            Date::class.java, emptySet(),
            "date"
    )

    private val labelAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(),
            "label"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "DownloadMetadataReleaseDate" + ')'.toString()
    }

    override fun fromJson(reader: JsonReader): DownloadMetadataReleaseDate {
        reader.beginObject()
        var date: Date? = null
        var label: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once, and a key that appears twice keeps its last
                // value.
                0 -> date = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "date", "date", reader
                )
                1 -> label = labelAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "label", "label", reader
                )
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name must be skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the input fails only here, after endObject; for example, {"date": ...}
        // on its own throws for "label".
        return DownloadMetadataReleaseDate(
                date = date ?: throw Util.missingProperty("date", "date", reader),
                label = label ?: throw Util.missingProperty("label", "label", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DownloadMetadataReleaseDate?) {
        if (value == null) {
            throw NullPointerException(
                    "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("date")
        dateAdapter.toJson(writer, value.date)
        writer.name("label")
        labelAdapter.toJson(writer, value.label)
        writer.endObject()
    }
}
