/*
 * Converts EmptyFallbackDefinition to and from JSON with Moshi through one nullable String
 * adapter. fromJson reads only the description key, leaves it null when the key is absent or null,
 * and skips every other key. toJson always writes the description name, whatever its value.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EmptyFallbackDefinitionJsonAdapter(moshi: Moshi) : JsonAdapter<EmptyFallbackDefinition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("description")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "description")

    public override fun fromJson(reader: JsonReader): EmptyFallbackDefinition {
        var description: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // If description appears more than once, the last value wins.
                    description = this.nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return EmptyFallbackDefinition(
                description
        )
    }

    public override fun toJson(writer: JsonWriter, value: EmptyFallbackDefinition?) {
        // Only the top-level value must be non-null; a null description is written through the
        // nullable adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("description")
        this.nullableStringAdapter.toJson(writer, value.description)
        writer.endObject()
    }

    public override fun toString(): String {
        // Gives GeneratedJsonAdapter(EmptyFallbackDefinition).
        val sb: StringBuilder = StringBuilder(45)
        sb.append("GeneratedJsonAdapter(").append("EmptyFallbackDefinition").append(')')
        return sb.toString()
    }
}
