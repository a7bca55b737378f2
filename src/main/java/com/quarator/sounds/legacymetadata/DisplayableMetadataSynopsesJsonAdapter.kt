/*
 * Reads and writes DisplayableMetadataSynopses as a JSON object with optional short, medium and
 * long strings. It has no required properties, so any value that is absent or null stays null, and
 * {} yields an object whose three fields are null. Unknown names are skipped along with their
 * values. toJson rejects a null value and writes all three names in a fixed order.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class DisplayableMetadataSynopsesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DisplayableMetadataSynopses>() {
    private val options: JsonReader.Options = JsonReader.Options.of("short", "medium",
            "long")

    /**
     * A single nullable String adapter is shared by all three fields.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "short")

    public override fun fromJson(reader: JsonReader): DisplayableMetadataSynopses {
        var short: String? = null
        var medium: String? = null
        var long: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Indices 0 to 2 follow the order of options, so reordering that list changes
                // which field each value lands in.
                0 -> short = stringAdapter.fromJson(reader)
                1 -> medium = stringAdapter.fromJson(reader)
                2 -> long = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DisplayableMetadataSynopses(
                short = short,
                medium = medium,
                long = long
        )
    }

    public override fun toJson(writer: JsonWriter, value_: DisplayableMetadataSynopses?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("short")
        stringAdapter.toJson(writer, value_.short)
        writer.name("medium")
        stringAdapter.toJson(writer, value_.medium)
        writer.name("long")
        stringAdapter.toJson(writer, value_.long)
        writer.endObject()
    }

    /**
     * 49 = 21 for "GeneratedJsonAdapter(" + 27 for "DisplayableMetadataSynopses" + 1 for ")".
     */
    public override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("DisplayableMetadataSynopses").append(')')
         }
}
