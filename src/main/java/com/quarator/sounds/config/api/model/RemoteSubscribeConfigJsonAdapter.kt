/*
 * Maps RemoteSubscribeConfig to a JSON object with one boolean key, enabled, through a Boolean
 * adapter taken from the Moshi instance. fromJson skips unknown keys but fails when enabled is
 * null or absent. toJson rejects a null config instead of writing a JSON null.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteSubscribeConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteSubscribeConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enabled")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "enabled")

    override fun toJson(writer: JsonWriter, value_: RemoteSubscribeConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): RemoteSubscribeConfig {
        reader.beginObject()
        var enabled: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated enabled key keeps the last value read.
                0 -> enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
                        "enabled", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key is only known once the object is closed, so an empty object {} fails here.
        return RemoteSubscribeConfig(
                enabled  = enabled ?: throw Util.missingProperty("enabled", "enabled", reader)
        )
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RemoteSubscribeConfig)"
    }
}
