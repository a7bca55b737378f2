/*
 * Reads and writes PlayQueueContext as a JSON object with a single position key, using Moshi's Int
 * adapter. Other keys are ignored. A missing or null position makes reading throw, because the
 * constructor gives it no default.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayQueueContextJsonAdapter(moshi: Moshi) : JsonAdapter<PlayQueueContext>() {
    private val options: JsonReader.Options = JsonReader.Options.of("position")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "position")
    override fun fromJson(reader: JsonReader): PlayQueueContext {
        reader.beginObject()
        var position: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // The nullable position records whether the key was seen. A JSON null is rejected
                // here, and absence is rejected after the loop.
                0 -> position = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("position", "position", reader)
            }
        }
        reader.endObject()
        return PlayQueueContext(position = position
                ?: throw Util.missingProperty("position", "position", reader))
    }

    /**
     * 38 = 21 prefix characters + 16 for PlayQueueContext + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PlayQueueContext").append(')')
    }

    override fun toJson(writer: JsonWriter, value: PlayQueueContext?) {
        // Null input is refused, so callers that may pass null must wrap this adapter with
        // nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("position")
        intAdapter.toJson(writer, value.position)
        writer.endObject()
    }
}
