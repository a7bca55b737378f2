/*
 * Converts DisplayableMetadataSynopses to and from a JSON object with optional "short", "medium"
 * and "long" string fields. fromJson gathers the fields in any order into locals and builds the
 * object only after endObject. toJson writes all three names in that fixed order through one
 * shared string adapter.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DisplayableMetadataSynopsesJsonAdapter(moshi: Moshi) : JsonAdapter<DisplayableMetadataSynopses>() {
    /**
     * Index order here must match the when branches in fromJson: "short" is 0, "medium" 1 and
     * "long" 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("short", "medium", "long")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, kotlin.collections.emptySet(), "short"
    )

    override fun fromJson(reader: JsonReader): DisplayableMetadataSynopses {
        reader.beginObject()
        var short: String? = null
        var medium: String? = null
        var long: String? = null
        while (reader.hasNext()) {
            // A repeated key keeps its last value, and an absent key leaves its field null, so {}
            // yields three nulls.
            when (reader.selectName(options)) {
                0 -> short = stringAdapter.fromJson(reader)
                1 -> medium = stringAdapter.fromJson(reader)
                2 -> long = stringAdapter.fromJson(reader)
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DisplayableMetadataSynopses(
            short = short,
            medium = medium,
            long = long,
        )
    }

    override fun toJson(writer: JsonWriter, value: DisplayableMetadataSynopses?) {
        // Only a null object is rejected here; null fields are handed to the string adapter like
        // any other value.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("short")
        stringAdapter.toJson(writer, value.short)
        writer.name("medium")
        stringAdapter.toJson(writer, value.medium)
        writer.name("long")
        stringAdapter.toJson(writer, value.long)
        writer.endObject()
    }

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("DisplayableMetadataSynopses").append(')')
    }
}
