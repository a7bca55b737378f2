/*
 * Converts FallbackDefinition to and from a JSON object whose only recognised key is "empty". That
 * value is handed to an EmptyFallbackDefinition adapter taken from the Moshi instance passed in.
 * Reading scans the object's keys and builds the result only after the object ends. Writing emits
 * exactly that one key.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FallbackDefinitionJsonAdapter(moshi: Moshi) : JsonAdapter<FallbackDefinition>() {
    /**
     * Index 0 returned by selectName below stands for "empty"; adding names here shifts the
     * indices the when branches rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("empty")
    private val emptyAdapter: JsonAdapter<EmptyFallbackDefinition> =
        moshi.adapter(EmptyFallbackDefinition::class.java, emptySet(), "empty")

    override fun toString(): String = "GeneratedJsonAdapter(" + "FallbackDefinition" + ")"

    @Suppress("COMPLEXITY")
    override fun fromJson(reader: JsonReader): FallbackDefinition {
        var empty: EmptyFallbackDefinition? = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { empty = this.emptyAdapter.fromJson(reader)
                    if (empty == null) {
                        throw Util.unexpectedNull("empty", "empty", reader)
                    }
                }
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // Reached when the object had no "empty" key, e.g. {} or {"other":1}, where the loop only
        // skipped names.
        if (empty == null) {
            throw Util.missingProperty("empty", "empty", reader)
        }
        return FallbackDefinition(empty)
    }

    override fun toJson(writer: JsonWriter, value: FallbackDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("empty")
        this.emptyAdapter.toJson(writer, value.empty)
        writer.endObject()
    }
}
