/*
 * Converts a ModuleListDefinition to and from a JSON object with a single data key holding inline
 * module definitions. Reading skips unknown keys, rejects a null or missing data value, and builds
 * the result only after the object ends. Writing always emits the data key, so an empty list
 * round-trips as {"data":[]}.
 */
package com.quarator.sounds.rms.serialisation.response

import com.quarator.sounds.rms.serialisation.module.ModuleDefinition.Inline
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ModuleListDefinitionJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ModuleListDefinition>() {

    private val options: JsonReader.Options = JsonReader.Options.of("data")

    /**
     * Conversion of each list item is delegated to whatever adapter the Moshi instance supplies
     * for Inline.
     */
    private val dataAdapter: JsonAdapter<List<Inline>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, Inline::class.java),
            emptySet(),
            "data")

    override fun fromJson(reader: JsonReader): ModuleListDefinition {

        var data: List<Inline>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A later duplicate data key replaces the earlier list.
                0 -> data = dataAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For the input {"other":1}, the loop skips other, data stays null, and this line throws.
        return ModuleListDefinition(
                data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ModuleListDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ModuleListDefinition)"
}
