/*
 * Converts PlayableMetadataAvailability to and from a JSON object with the keys from, to and
 * label. One Date adapter serves both dates, and a String adapter serves the label. fromJson
 * treats every key as optional and skips unknown ones. toJson always writes all three names,
 * including those whose values are null.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Date
import kotlin.collections.emptySet

class PlayableMetadataAvailabilityJsonAdapter(moshi: Moshi) : JsonAdapter<PlayableMetadataAvailability>() {
    private val options: JsonReader.Options = JsonReader.Options.of("from", "to", "label")
    /**
     * This one adapter is shared by from and to, because both are Dates with no qualifier
     * annotations.
     */
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter<Date>(Date::class.java, emptySet(), "from")

    private val labelAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "label")

    override fun fromJson(reader: JsonReader): PlayableMetadataAvailability {
        var from: Date? = null
        var to: Date? = null
        var label: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here, so a null result is stored as null. A repeated key
                // overwrites the earlier value.
                0 -> from = dateAdapter.fromJson(reader)
                1 -> to = dateAdapter.fromJson(reader)
                2 -> label = labelAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields that never appear in the object stay null, so an empty object {} yields all three
        // properties as null.
        return PlayableMetadataAvailability(
                from = from,
                to = to,
                label = label

        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayableMetadataAvailability?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("from")
        // A null date is handed to dateAdapter unchanged, so how it is written depends on that
        // adapter.
        dateAdapter.toJson(writer, value_.from)
        writer.name("to")
        dateAdapter.toJson(writer, value_.to)
        writer.name("label")
        labelAdapter.toJson(writer, value_.label)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(50).append("GeneratedJsonAdapter(").append("PlayableMetadataAvailability").append(')').toString()
}
