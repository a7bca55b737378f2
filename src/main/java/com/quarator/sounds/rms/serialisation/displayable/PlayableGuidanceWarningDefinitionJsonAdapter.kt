/*
 * Reads and writes PlayableGuidanceWarningDefinition as a JSON object with two required string
 * keys, short and long, through one shared Moshi String adapter. fromJson collects each key into a
 * nullable local while scanning the object and skips unknown keys. Only after endObject does it
 * check that both keys were seen. toJson writes both keys in a fixed order.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayableGuidanceWarningDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayableGuidanceWarningDefinition>() {
    /**
     * Index 0 is "short" and index 1 is "long", and the when branches in fromJson depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("short", "long")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "short")

    override fun toString(): String {
        // 55 = 21 + 33 + 1, the exact length of the returned text.
        return StringBuilder(55).apply { append("GeneratedJsonAdapter(").append("PlayableGuidanceWarningDefinition").append(')') }
            .toString()
    }

    override fun fromJson(reader: JsonReader): PlayableGuidanceWarningDefinition {
        var shortDescription: String? = null
        var longDescription: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null throws unexpectedNull here, which gives a different
                    // error from an absent key. For example, {"short": null} fails at this point.
                    shortDescription =
                        this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "short",
                            "short",
                            reader
                        )
                }

                1 -> {
                    longDescription =
                        this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "long",
                            "long",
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
        // A key that never appeared leaves its local null and throws missingProperty. For example,
        // {"short":"x"} gets past the loop but fails here on long. With duplicate keys, the last
        // value read wins.
        return PlayableGuidanceWarningDefinition(
            short = shortDescription ?: throw Util.missingProperty(
                "short",
                "short",
                reader
            ),
            long = longDescription ?: throw Util.missingProperty("long", "long", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayableGuidanceWarningDefinition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("short")
        this.stringAdapter.toJson(writer, value_.short)
        writer.name("long")
        this.stringAdapter.toJson(writer, value_.long)
        writer.endObject()
    }
}
