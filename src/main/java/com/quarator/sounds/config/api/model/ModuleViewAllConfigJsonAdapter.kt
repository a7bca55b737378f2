/*
 * Converts ModuleViewAllConfig to and from a JSON object that holds one integer property,
 * showIfDisplayableCountGreaterThan, using Moshi. fromJson walks the object's names, matches each
 * against the options table, reads a match through the Int adapter and skips every other name with
 * its value. The config is built only after the object closes, and building it throws if the
 * property never appeared. toJson writes that single property back under the same name.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ModuleViewAllConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ModuleViewAllConfig>() {
    /**
     * Pre-encoded name table for selectName, which returns 0 for the one name here and -1 for any
     * other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("showIfDisplayableCountGreaterThan")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "showIfDisplayableCountGreaterThan")

    override fun toString(): String = "GeneratedJsonAdapter(" + "ModuleViewAllConfig" + ")"

    override fun fromJson(reader: JsonReader): ModuleViewAllConfig {
        var showIfDisplayableCountGreaterThan: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected here, while a repeated name just overwrites
                // the earlier value, so the last one wins.
                0 -> showIfDisplayableCountGreaterThan = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("showIfDisplayableCountGreaterThan",
                                "showIfDisplayableCountGreaterThan", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ModuleViewAllConfig(
                showIfDisplayableCountGreaterThan = showIfDisplayableCountGreaterThan ?:
                        throw Util.missingProperty("showIfDisplayableCountGreaterThan",
                                "showIfDisplayableCountGreaterThan", reader)
        )
    }

    /**
     * A null value throws instead of writing JSON null; wrap the adapter with nullSafe() to write
     * nulls.
     */
    override fun toJson(writer: JsonWriter, value: ModuleViewAllConfig?): Unit {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("showIfDisplayableCountGreaterThan")
        intAdapter.toJson(writer, value.showIfDisplayableCountGreaterThan)
        writer.endObject()
    }
}
