/*
 * Converts PlayableMetadataDuration to and from a JSON object keyed inSeconds and label, using
 * Moshi's Int and String adapters. fromJson streams the object into locals and builds the model
 * only after the object closes; toJson always writes both keys in that order.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayableMetadataDurationJsonAdapter(moshi: Moshi) :
    JsonAdapter<PlayableMetadataDuration>() {
    /**
     * The order here fixes what selectName returns: 0 for inSeconds, 1 for label, -1 for any other
     * key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("inSeconds", "label")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "inSeconds")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "label")

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("PlayableMetadataDuration").append(')')
    }

    override fun fromJson(reader: JsonReader): PlayableMetadataDuration {
        var inSeconds: Int? = null

        var label: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for inSeconds fails at once instead of counting as absent.
                0 -> inSeconds = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("inSeconds", "inSeconds", reader)

                1 -> label = stringAdapter.fromJson(reader)

            }
        }
        reader.endObject()
        // If inSeconds never appeared, reading fails with a missing-property error; label stays
        // null when absent.
        return PlayableMetadataDuration(
            inSeconds = inSeconds ?: throw Util.missingProperty("inSeconds", "inSeconds", reader),
            label = label
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayableMetadataDuration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("inSeconds")
        intAdapter.toJson(writer, value_.inSeconds)

        writer.name("label")
        stringAdapter.toJson(writer, value_.label)

        writer.endObject()
    }
}
