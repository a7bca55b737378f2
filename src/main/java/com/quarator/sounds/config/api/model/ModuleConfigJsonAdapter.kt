/*
 * Converts ModuleConfig to and from a JSON object that holds one nested object under viewAll.
 * Reading and writing that nested object are handed to the ModuleViewAllConfig adapter obtained
 * from moshi. This adapter itself handles only the outer object, unknown keys and the null and
 * missing checks.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ModuleConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ModuleConfig>() {

    private val options: JsonReader.Options = JsonReader.Options.of("viewAll")

    /**
     * The adapter is looked up once, when this one is built, and reused on every call.
     */
    private val viewAllAdapter: JsonAdapter<ModuleViewAllConfig>
        = moshi.adapter(ModuleViewAllConfig::class.java, emptySet(), "viewAll")

    override fun fromJson(reader: JsonReader): ModuleConfig {
        reader.beginObject()
        var viewAll: ModuleViewAllConfig? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    viewAll = viewAllAdapter.fromJson(reader)
                    // "viewAll": null fails here, whereas a nested object with bad contents fails
                    // inside viewAllAdapter.
                    if (viewAll == null) throw Util.unexpectedNull("viewAll", "viewAll", reader)
                }
            }
        }
        reader.endObject()
        return ModuleConfig(viewAll ?: throw Util.missingProperty("viewAll", "viewAll", reader))
    }

    override fun toJson(writer: JsonWriter, value: ModuleConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("viewAll")
        viewAllAdapter.toJson(writer, value.viewAll)
        writer.endObject()
    }

    /**
     * The capacity of 34 is 21 + 12 + 1, the exact output length.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ModuleConfig").append(')')
    }
}
