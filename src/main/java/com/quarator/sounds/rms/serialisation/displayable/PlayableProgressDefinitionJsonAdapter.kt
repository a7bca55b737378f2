/*
 * Maps a JSON object with one required integer key, value, to PlayableProgressDefinition and back.
 * fromJson reads the number through Moshi's Int adapter, skips any other key, and rejects both a
 * JSON null and an absent key. toJson writes the single key.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayableProgressDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayableProgressDefinition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "value")

    override fun toString(): String {
        // 48 = 21 + 26 + 1 characters, the exact length of the result.
        return StringBuilder(48).apply { append("GeneratedJsonAdapter(").append("PlayableProgressDefinition").append(')') }
            .toString()
    }

    override fun fromJson(reader: JsonReader): PlayableProgressDefinition {
        // The error messages below report "value__" as the property name alongside the JSON name
        // "value".
        var value__: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // {"value": 42} sets 42 here, while {"value": null} throws unexpectedNull.
                    value__ =
                        this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "value__",
                            "value",
                            reader
                        )
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {} or {"other": 1} reaches this point with value__ still null and throws
        // missingProperty.
        return PlayableProgressDefinition(
            value = value__ ?: throw Util.missingProperty("value__", "value", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayableProgressDefinition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        this.intAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
