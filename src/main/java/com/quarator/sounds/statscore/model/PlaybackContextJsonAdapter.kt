/*
 * Converts PlaybackContext to and from a JSON object with an integer "startPosition" and a boolean
 * "isLive". fromJson keeps each field in a nullable local while it scans the keys, so a field can
 * be required without inventing a default. It skips any key it does not know. The object is built
 * only after endObject, when both values are known. toJson writes both fields in a fixed order.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("NAME_SHADOWING", "DEPRECATION")
internal class PlaybackContextJsonAdapter(moshi: Moshi) :
    JsonAdapter<PlaybackContext>() {
    /**
     * Index 0 is startPosition and index 1 is isLive; the branch numbers in fromJson must follow
     * this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("startPosition", "isLive")

    /**
     * Both field adapters use primitive types; javaPrimitiveType is always present for Int and
     * Boolean, so the !! calls hold.
     */
    private val startPositionAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "startPosition")

    private val isLiveAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "isLive")

    /**
     * 21 + 15 + 1 = 37, the exact length of the text built below.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PlaybackContext").append(')')
    }

    override fun fromJson(reader: JsonReader): PlaybackContext {
        // Nullable locals tell "not seen" apart from real values such as 0 or false.
        var startPosition: Int? = null
        var isLive: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> startPosition = startPositionAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("startPosition", "startPosition", reader)
                // {"isLive":null} throws here, so a JSON null never becomes false.
                1 -> isLive = isLiveAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isLive", "isLive", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"startPosition":5,"isLive":false,"x":[1]} the "x" entry is skipped and the result
        // is (5, false). For {"isLive":true} the error names startPosition.
        return PlaybackContext(
            startPosition = startPosition ?: throw Util.missingProperty(
                "startPosition",
                "startPosition",
                reader
            ),
            isLive = isLive ?: throw Util.missingProperty("isLive", "isLive", reader)
        )
    }

    /**
     * A null value is rejected; callers that need JSON null wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: PlaybackContext?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("startPosition")
        startPositionAdapter.toJson(writer, value_.startPosition)
        writer.name("isLive")
        isLiveAdapter.toJson(writer, value_.isLive)
        writer.endObject()
    }
}
