/*
 * Converts DownloadMetadataSynopses to and from a JSON object with the keys short, medium and
 * long, reading and writing all three through one shared String adapter. No field is required
 * here: a missing key or a JSON null leaves that field null, and the model is still built.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DownloadMetadataSynopsesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DownloadMetadataSynopses>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("short", "medium", "long")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "short")

    override fun fromJson(reader: JsonReader): DownloadMetadataSynopses {
        reader.beginObject()
        var short: String? = null
        var medium: String? = null
        var long: String? = null
        while (reader.hasNext()) {
            // Indexes 0, 1 and 2 follow the order in options, and -1 marks an unknown key. For an
            // unknown key both its name and its value are skipped, so the reader lands on the next
            // entry.
            when (reader.selectName(options)) {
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
        return DownloadMetadataSynopses(
                short = short,
                medium = medium,
                long = long
        )
    }

    override fun toJson(writer: JsonWriter, value: DownloadMetadataSynopses?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("short")
        stringAdapter.toJson(writer, value.short)
        writer.name("medium")
        stringAdapter.toJson(writer, value.medium)
        writer.name("long")
        stringAdapter.toJson(writer, value.long)
        writer.endObject()
    }

    /**
     * 46 is the exact label length: 21 + 24 + 1.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("DownloadMetadataSynopses").append(')')
    }
}
