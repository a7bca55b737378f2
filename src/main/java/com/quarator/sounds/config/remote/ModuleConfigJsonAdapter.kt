/*
 * Reads and writes a ModuleConfig as a JSON object whose only recognised key, "viewAll", holds a
 * nested object. That nested object is handed to the ModuleViewAllConfig adapter obtained from
 * Moshi, so that adapter's rules apply inside it. Other keys at this level are skipped, and a
 * later "viewAll" overwrites an earlier one.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class ModuleConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ModuleConfig>() {

    private val options: JsonReader.Options = JsonReader.Options.of("viewAll")

    private val viewAllConfigAdapter: JsonAdapter<ModuleViewAllConfig> =
        moshi.adapter(ModuleViewAllConfig::class.java, emptySet(), "viewAll")

    override fun fromJson(reader: JsonReader): ModuleConfig {
        reader.beginObject()
        var viewAll: ModuleViewAllConfig? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A viewAll present but null throws here. An absent one throws only after
                // endObject, from the missing-property check below.
                0 -> viewAll = viewAllConfigAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("viewAll", "viewAll", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ModuleConfig(
            viewAll = viewAll ?: throw Util.missingProperty("viewAll", "viewAll", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ModuleConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The nested value is written by the same delegate adapter that reads it, so output can be
        // read back by fromJson.
        writer.beginObject()
        writer.name("viewAll")
        viewAllConfigAdapter.toJson(writer, value.viewAll)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ModuleConfig)"
}
