/*
 * Converts a PlayableMetadataDuration to and from a JSON object with the keys inSeconds and label,
 * using delegate adapters fetched once from the Moshi instance at construction. fromJson collects
 * the fields, in any order, into local nullable variables and builds the value only after the
 * object is closed. toJson always writes both keys.
 */
package com.quarator.sounds.playback.metadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayableMetadataDurationJsonAdapter(moshi: Moshi) : JsonAdapter<PlayableMetadataDuration>() {

    /**
     * selectName returns the index in this list: 0 for inSeconds, 1 for label, and -1 for any
     * other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("inSeconds", "label")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "inSeconds")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "label")


    override fun fromJson(reader: JsonReader): PlayableMetadataDuration {
        reader.beginObject()
        var inSeconds: Int? = null
        var label: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    inSeconds = intAdapter.fromJson(reader)
                    // An explicit JSON null for inSeconds fails right away instead of counting as
                    // absent.
                    if (inSeconds == null) {
                        throw Util.unexpectedNull("inSeconds", "inSeconds", reader)
                    }
                }
                1 -> {
                    label = stringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown keys are dropped, so {"inSeconds":90,"x":1} yields 90 seconds with a
                    // null label.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // inSeconds is required; if a key repeats, the last value read wins.
        if (inSeconds == null) {
            throw Util.missingProperty("inSeconds", "inSeconds", reader)
        }
        return PlayableMetadataDuration(
            inSeconds,
            label
        )
    }

    override fun toJson(writer: JsonWriter, value: PlayableMetadataDuration?) {
        // Nulls must be handled by a nullSafe wrapper around this adapter.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("inSeconds")
        intAdapter.toJson(writer, value.inSeconds)
        writer.name("label")
        // A null label is passed to the writer, which by Moshi's default leaves the pair out
        // unless serializeNulls is set.
        stringAdapter.toJson(writer, value.label)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(46)
            .append("GeneratedJsonAdapter(").append("PlayableMetadataDuration").append(')')
            .toString()
    }
}
