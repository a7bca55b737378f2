/*
 * Converts a DiscontinueListeningConfig to and from a JSON object holding one required boolean,
 * "enabled". fromJson walks the object's names, keeps the value for "enabled" and skips the rest,
 * then builds the model; toJson writes that single key back.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DiscontinueListeningConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DiscontinueListeningConfig>() {
    /**
     * selectName returns 0 for "enabled" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enabled")

    private val enabledAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "enabled")

    override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("DiscontinueListeningConfig").append(')')
        }

    override fun fromJson(reader: JsonReader): DiscontinueListeningConfig {
        var enabled: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated "enabled" key overwrites the earlier value, so the last one wins.
                0 -> enabled = enabledAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("enabled", "enabled", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the key never appeared, enabled is still null and a missing-property error is thrown,
        // so {} is rejected.
        return DiscontinueListeningConfig(
            enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DiscontinueListeningConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        enabledAdapter.toJson(writer, value.enabled)
        writer.endObject()
    }
}
