/*
 * Reads and writes SynopsesDefinition as a JSON object with the keys short, medium and long, all
 * of them optional. fromJson collects matched values in locals, skips any other key and builds the
 * object after endObject. An absent key and an explicit null both leave that field null, so
 * missing keys never cause a failure. toJson names all three keys in that order and passes null
 * values to the shared nullable string adapter.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SynopsesDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SynopsesDefinition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("short", "medium", "long")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "short")

    override fun fromJson(reader: JsonReader): SynopsesDefinition {
        var short: String? = null
        var medium: String? = null
        var long: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the position in options, so 0, 1 and 2 map to short, medium and
            // long. A key repeated later overwrites the earlier value.
            when (reader.selectName(this.options)) {
                0 -> {
                    short = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    medium = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    long = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SynopsesDefinition(short, medium, long)
    }

    override fun toJson(writer: JsonWriter, value: SynopsesDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("short")
            nullableStringAdapter.toJson(writer, value.short)
            writer.name("medium")
            nullableStringAdapter.toJson(writer, value.medium)
            writer.name("long")
            nullableStringAdapter.toJson(writer, value.long)
            writer.endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(SynopsesDefinition)"
}
