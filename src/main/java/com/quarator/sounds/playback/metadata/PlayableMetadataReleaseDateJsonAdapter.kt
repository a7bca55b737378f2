/*
 * Converts PlayableMetadataReleaseDate to and from a JSON object with "date" and "label" keys.
 * Each value goes to a Date or String adapter obtained once from the supplied Moshi. Reading
 * gathers both values into local nullable variables and skips unknown keys. It builds the result
 * only after the closing brace, so both keys must have appeared with non-null values. Writing
 * always emits date then label.
 */
package com.quarator.sounds.playback.metadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

class PlayableMetadataReleaseDateJsonAdapter(moshi: Moshi) : JsonAdapter<PlayableMetadataReleaseDate>() {
    /**
     * The position of each name sets the branch numbers in fromJson: "date" is 0 and "label" is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("date", "label")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "date")

    private val labelAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "label")

    override fun fromJson(reader: JsonReader): PlayableMetadataReleaseDate {
        reader.beginObject()
        var date: Date? = null
        var label: String? = null
        while (reader.hasNext()) {
            // selectName returns -1 for a key not in options, so extra fields are skipped instead
            // of failing the parse; a repeated key simply overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null here throws right away, while a key that never appears is
                // reported later by missingProperty.
                0 -> date = dateAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("date", "date", reader)
                1 -> label = labelAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("label", "label", reader)
            }
        }
        reader.endObject()
        // Both checks run only after endObject, so the error names whichever required field is
        // still null, date first.
        return PlayableMetadataReleaseDate(date
                ?: throw Util.missingProperty("date", "date", reader), label
                ?: throw Util.missingProperty("label", "label", reader))
    }

    override fun toJson(writer: JsonWriter, value: PlayableMetadataReleaseDate?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        dateAdapter.toJson(writer, value.date)
        writer.name("label")
        labelAdapter.toJson(writer, value.label)
        writer.endObject()
    }

    /**
     * The capacity 49 is the exact output length: 21 characters of prefix, 27 of type name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("PlayableMetadataReleaseDate").append(')')
    }
}
