/*
 * Converts PlayQueueContext to and from a JSON object holding one integer, "position". fromJson
 * reads keys in any order, sends the matched value to an int adapter from Moshi, and skips unknown
 * keys. It builds the result only after the object is closed. toJson writes the same single field.
 * A null, missing or non-integer position fails rather than defaulting.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("NAME_SHADOWING", "DEPRECATION")
internal class PlayQueueContextJsonAdapter(moshi: Moshi) :
    JsonAdapter<PlayQueueContext>() {
    private val options: JsonReader.Options = JsonReader.Options.of("position")

    /**
     * javaPrimitiveType is nullable in Kotlin's type, but for Int it is always the primitive int
     * class, so the !! holds.
     */
    private val positionAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "position")

    /**
     * 21 + 16 + 1 = 38, the exact length of the text built below.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PlayQueueContext").append(')')
    }

    override fun fromJson(reader: JsonReader): PlayQueueContext {
        // Kept nullable so that "never seen" can be told apart from a real position of 0.
        var position: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null such as {"position":null} throws here; the int adapter does not turn
                // it into 0.
                0 -> position = positionAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("position", "position", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"other":1} the unknown key is skipped, position stays null, and missingProperty is
        // thrown.
        return PlayQueueContext(
            position = position ?: throw Util.missingProperty("position", "position", reader)
        )
    }

    /**
     * A null value is rejected; to write JSON null, callers wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: PlayQueueContext?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("position")
        positionAdapter.toJson(writer, value_.position)
        writer.endObject()
    }
}
