/*
 * Converts DownloadMetadataAvailability to and from a JSON object keyed "from", "to" and "label".
 * fromJson matches each name by its index in options and keeps the last value seen for each key.
 * Keys it does not know are skipped. All three fields may be null, so absent keys simply stay
 * null. toJson always writes all three keys in the same order, but it refuses a null value itself.
 */
package com.quarator.sounds.downloads.metadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Date

class DownloadMetadataAvailabilityJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadMetadataAvailability>() {
    /**
     * fromJson's when branches 0, 1 and 2 rely on this order, so reordering the names would put
     * values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("from", "to", "label")

    /**
     * The one Date adapter serves both "from" and "to"; it is typed nullable to match those
     * nullable fields.
     */
    private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(), "from")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "label")

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(")
        append("DownloadMetadataAvailability")
        append(')')
    }

    override fun fromJson(reader: JsonReader): DownloadMetadataAvailability {
        reader.beginObject()
        var from: Date? = null
        var to: Date? = null
        var label: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // If a key repeats, the later value overwrites the earlier one, so
                // {"from":A,"from":B} yields B.
                0 -> from = this.dateAdapter.fromJson(reader)
                1 -> to = this.dateAdapter.fromJson(reader)
                2 -> label = this.stringAdapter.fromJson(reader)
                -1 -> {
                    // An index of -1 means the name is not in options; skipName and then skipValue
                    // discard the pair so the loop resumes at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DownloadMetadataAvailability(
                from = from,
                to = to,
                label = label
        )
    }

    override fun toJson(writer: JsonWriter, value: DownloadMetadataAvailability?) {
        if (value == null) {
            // This adapter does not write a JSON null for a null value; callers must use
            // nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("from")
        this.dateAdapter.toJson(writer, value.from)
        writer.name("to")
        this.dateAdapter.toJson(writer, value.to)
        writer.name("label")
        this.stringAdapter.toJson(writer, value.label)
        writer.endObject()
    }
}
