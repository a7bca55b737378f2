/*
 * Converts TracksConfig to and from a JSON object holding a single boolean field through Moshi.
 * Reading matches each key against a prebuilt options table, hands the value to a Boolean adapter,
 * and builds the config only once the object is closed; writing emits that same key.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class TracksConfigJsonAdapter(moshi: Moshi) : JsonAdapter<TracksConfig>() {

    private val options: JsonReader.Options = JsonReader.Options.of("commercialLinksEnabled")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "commercialLinksEnabled")

    override fun fromJson(reader: JsonReader): TracksConfig {
        reader.beginObject()

        var commercialLinksEnabled: Boolean? = null

        while (reader.hasNext()) {
            // selectName returns the key's index in options, so 0 means "commercialLinksEnabled"
            // and -1 means any other key; unknown keys are skipped together with their values, so
            // extra fields do not fail parsing.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected here, unlike an absent key, which fails
                    // only when the object is built; if the key appears twice, the last value
                    // wins.
                    commercialLinksEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commercialLinksEnabled", "commercialLinksEnabled", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return TracksConfig(
                commercialLinksEnabled = commercialLinksEnabled ?: throw Util.missingProperty("commercialLinksEnabled", "commercialLinksEnabled", reader)
        )
    }

    /**
     * A null value cannot be written directly; callers must go through nullSafe(), which writes a
     * JSON null instead of calling this method.
     */
    override fun toJson(writer: JsonWriter, value_: TracksConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("commercialLinksEnabled")
        booleanAdapter.toJson(writer, value_.commercialLinksEnabled)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(")
            append("TracksConfig")
            append(')')
        }
    }
}
