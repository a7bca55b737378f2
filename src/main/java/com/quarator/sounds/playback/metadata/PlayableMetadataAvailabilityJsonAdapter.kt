/*
 * Moshi adapter that reads and writes PlayableMetadataAvailability as a JSON object with the keys
 * from, to and label. Every field is nullable, so an absent key leaves its value null and no key
 * is required. Unknown keys are skipped.
 */
package com.quarator.sounds.playback.metadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.util.Date

class PlayableMetadataAvailabilityJsonAdapter(moshi: Moshi) : JsonAdapter<PlayableMetadataAvailability>() {
    private val options: JsonReader.Options = JsonReader.Options.of("from", "to", "label")
    /**
     * One date adapter serves both from and to. The third argument only names a field for Moshi's
     * error reporting.
     */
    private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(), "from")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "label")
    override fun toString(): String {
        return StringBuilder(50)
                .append("GeneratedJsonAdapter(")
                .append("PlayableMetadataAvailability")
                .append(')')
                .toString()
    }

    override fun fromJson(reader: JsonReader): PlayableMetadataAvailability {
        var from: Date? = null
        var to: Date? = null
        var label: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index in options, so 0, 1 and 2 map to from, to and
            // label, and -1 means an unlisted key.
            when (reader.selectName(options)) {
                0 -> from = dateAdapter.fromJson(reader)
                1 -> to = dateAdapter.fromJson(reader)
                2 -> label = stringAdapter.fromJson(reader)
                -1 -> {
                    // Drops both the unknown key and its value, so extra fields in the payload are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return PlayableMetadataAvailability(
                from,
                to,
                label
        )
    }

    override fun toJson(writer: JsonWriter, value: PlayableMetadataAvailability?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all three keys every time, so null properties come out as explicit JSON nulls
        // through the date and string adapters.
        writer.beginObject()
        writer.name("from")
        dateAdapter.toJson(writer, value.from)
        writer.name("to")
        dateAdapter.toJson(writer, value.to)
        writer.name("label")
        stringAdapter.toJson(writer, value.label)
        writer.endObject()
    }
}
