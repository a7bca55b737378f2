/*
 * Reads and writes a ModuleViewAllConfig as a JSON object with one required integer key,
 * "showIfDisplayableCountGreaterThan". fromJson walks every name in the object, stores the value
 * for the known key and skips any other key. It then builds the object only if that key appeared.
 * toJson writes the single key back through the same integer adapter.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class ModuleViewAllConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ModuleViewAllConfig>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("showIfDisplayableCountGreaterThan")

    private val integerAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "showIfDisplayableCountGreaterThan")

    override fun fromJson(reader: JsonReader): ModuleViewAllConfig {
        reader.beginObject()
        var showIfDisplayableCountGreaterThan: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Numeric parsing is delegated to the Int adapter from Moshi, so its rules decide
                // which JSON numbers are accepted. A null result from it is reported as an
                // unexpected null rather than stored.
                0 -> showIfDisplayableCountGreaterThan =
                    integerAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "showIfDisplayableCountGreaterThan",
                        "showIfDisplayableCountGreaterThan",
                        reader
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The threshold has no default value. For example, {} or {"other":3} both end here with a
        // null and throw a missing-property error naming the key.
        return ModuleViewAllConfig(
            showIfDisplayableCountGreaterThan
                ?: throw Util.missingProperty("showIfDisplayableCountGreaterThan", "showIfDisplayableCountGreaterThan", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ModuleViewAllConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("showIfDisplayableCountGreaterThan")
        integerAdapter.toJson(writer, value.showIfDisplayableCountGreaterThan)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ModuleViewAllConfig)"
}
