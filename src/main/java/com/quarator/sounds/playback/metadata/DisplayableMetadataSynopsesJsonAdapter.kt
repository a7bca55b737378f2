/*
 * Converts DisplayableMetadataSynopses to and from a JSON object with the optional keys short,
 * medium and long, all handled by one String adapter from Moshi. No key is required and no null is
 * rejected, so a missing key, or a null returned by the String adapter, leaves that field null.
 * Unknown keys are skipped. Writing passes all three fields in a fixed order.
 */
package com.quarator.sounds.playback.metadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DisplayableMetadataSynopsesJsonAdapter(moshi: Moshi) : JsonAdapter<DisplayableMetadataSynopses>() {
    private val options: JsonReader.Options = JsonReader.Options.of("short", "medium", "long")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "short")
    public override fun fromJson(reader: JsonReader): DisplayableMetadataSynopses {
        reader.beginObject()
        var short: String? = null
        var medium: String? = null
        var long: String? = null
        while (reader.hasNext()) {
            // Example: {"long":"L","extra":1} skips extra and yields short=null, medium=null and
            // long="L". A repeated key keeps its last value.
            when (reader.selectName(this.options)) {
                0 -> short = stringAdapter.fromJson(reader)
                1 -> medium = stringAdapter.fromJson(reader)
                2 -> long = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name: skip it together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DisplayableMetadataSynopses(short, medium, long)
    }

    public override fun toJson(writer: JsonWriter, value: DisplayableMetadataSynopses?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("short")
        // Null fields go straight to the String adapter, so how they appear in the output depends
        // on that adapter and the writer.
        stringAdapter.toJson(writer, value.short)
        writer.name("medium")
        stringAdapter.toJson(writer, value.medium)
        writer.name("long")
        stringAdapter.toJson(writer, value.long)
        writer.endObject()
    }

    public override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(")
                .append("DisplayableMetadataSynopses").append(')')
    }
}
