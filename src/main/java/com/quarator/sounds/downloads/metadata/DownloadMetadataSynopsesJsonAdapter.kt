/*
 * Reads and writes DownloadMetadataSynopses as a JSON object with optional "short", "medium" and
 * "long" string keys. One String adapter, resolved at construction, serves all three fields.
 * fromJson keeps whichever keys appear and never fails for a missing or null key, while toJson
 * writes all three in a fixed order.
 */
package com.quarator.sounds.downloads.metadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DownloadMetadataSynopsesJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadMetadataSynopses>() {

    private val options: JsonReader.Options = JsonReader.Options.of("short", "medium", "long")

    /**
     * The "short" label only describes a lookup failure, although this adapter serves all three
     * fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(),
            "short"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "DownloadMetadataSynopses" + ')'.toString()
    }

    override fun fromJson(reader: JsonReader): DownloadMetadataSynopses {
        reader.beginObject()
        var short: String? = null
        var medium: String? = null
        var long: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null and an absent key both leave a field null; for example,
                // {"long":"x"} yields null short and medium.
                0 -> short = stringAdapter.fromJson(reader)
                1 -> medium = stringAdapter.fromJson(reader)
                2 -> long = stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return DownloadMetadataSynopses(short, medium, long)
    }

    override fun toJson(writer: JsonWriter, value: DownloadMetadataSynopses?) {
        if (value == null) {
            throw NullPointerException(
                    "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        // Null fields are still named here, and the writer's serializeNulls setting decides
        // whether they appear in the output.
        writer.name("short")
        stringAdapter.toJson(writer, value.short)
        writer.name("medium")
        stringAdapter.toJson(writer, value.medium)
        writer.name("long")
        stringAdapter.toJson(writer, value.long)
        writer.endObject()
    }
}
