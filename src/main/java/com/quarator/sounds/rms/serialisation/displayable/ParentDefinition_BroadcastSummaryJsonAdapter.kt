/*
 * Converts ParentDefinition.BroadcastSummary to and from a JSON object whose single key, urn, is a
 * required string. Reading skips any other keys and fails if urn is null or never appears, and
 * writing emits only the urn key.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ParentDefinition.BroadcastSummary
 */
internal class ParentDefinition_BroadcastSummaryJsonAdapter(
    moshi: Moshi
): JsonAdapter<ParentDefinition.BroadcastSummary>() {

    private val options: JsonReader.Options = JsonReader.Options.of("urn")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "urn")

    override fun fromJson(reader: JsonReader): ParentDefinition.BroadcastSummary {
        reader.beginObject()
        var urn: String? = null
        while (reader.hasNext()) {
            // If urn appears twice, the later value wins because each match overwrites the local
            // variable.
            when (reader.selectName(options)) {
                0 -> {
                    urn = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("urn", "urn", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-property check runs after endObject, so the whole object is consumed before
        // an absent urn is reported; {"x":1} fails here, not in the loop.
        return ParentDefinition.BroadcastSummary(
            urn = urn ?: throw Util.missingProperty("urn", "urn", reader)
        )
    }

    override fun toJson(writer: JsonWriter,
        value: ParentDefinition.BroadcastSummary?) {
        // Null input is rejected rather than written as JSON null, so callers that need null wrap
        // this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("urn")
        stringAdapter.toJson(writer, value.urn)
        writer.endObject()
    }

    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("ParentDefinition.BroadcastSummary").append(')')
    }
}
