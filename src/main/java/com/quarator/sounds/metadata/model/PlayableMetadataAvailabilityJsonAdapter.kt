/*
 * Converts PlayableMetadataAvailability to and from a JSON object with the keys from, to and
 * label, all of them optional. fromJson reads the keys in any order into locals that start as
 * null, so an absent key gives a null field, and it builds the object only after the JSON object
 * closes.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Date

class PlayableMetadataAvailabilityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayableMetadataAvailability>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("from", "to", "label")

    /**
     * Resolved from the given Moshi, so how a Date is read and written depends on the Date adapter
     * that instance holds.
     */
    private val dateAdapter: JsonAdapter<Date?> =
        moshi.adapter(Date::class.java, emptySet(), "from")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "label")

    override fun fromJson(reader: JsonReader): PlayableMetadataAvailability {

        reader.beginObject()

        var from: Date? = null
        var to: Date? = null
        var label: String? = null
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key; a repeated
            // key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> from = dateAdapter.fromJson(reader)
                1 -> to = dateAdapter.fromJson(reader)
                2 -> label = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return PlayableMetadataAvailability(
            from = from,
            to = to,
            label = label
        )
    }

    override fun toJson(writer: JsonWriter, value: PlayableMetadataAvailability?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("from")
        dateAdapter.toJson(writer, value.from)
        writer.name("to")
        dateAdapter.toJson(writer, value.to)
        writer.name("label")
        stringAdapter.toJson(writer, value.label)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 50 is the exact length: 21 for the prefix, 28 for the class name and 1 for the
        // closing parenthesis.
        return buildString(50) {
            append("GeneratedJsonAdapter(")
                .append("PlayableMetadataAvailability")
                .append(')')
        }
    }
}
