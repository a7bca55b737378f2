/*
 * Maps ModuleSortingDefinition to and from JSON and hands the data array to a Moshi list adapter
 * for ModuleSortingChoiceDefinition, so each element passes through that type's own adapter.
 * fromJson collects id, title and data in any order, skips unknown keys, and fails after endObject
 * if id or data is missing. toJson writes id, title and data in that order.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ModuleSortingDefinitionJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ModuleSortingDefinition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "data")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val titleAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Types.newParameterizedType builds List<ModuleSortingChoiceDefinition> so that Moshi can
     * resolve an adapter for the element type.
     */
    private val dataAdapter: JsonAdapter<List<ModuleSortingChoiceDefinition>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, ModuleSortingChoiceDefinition::class.java),
            emptySet(), "data")

    override fun fromJson(reader: JsonReader): ModuleSortingDefinition {
        reader.beginObject()
        var _id: String? = null
        var _title: String? = null
        var _data: List<ModuleSortingChoiceDefinition>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> _id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> _title = titleAdapter.fromJson(reader)
                // An empty array gives an empty list; only a null result or a missing key makes
                // data fail.
                2 -> _data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ModuleSortingDefinition(
                id = _id ?: throw Util.missingProperty("id", "id", reader),
                title = _title,
                data = _data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ModuleSortingDefinition?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String {
        // 45 is the exact length of the result: 21 for the prefix, 23 for the type name and 1 for
        // the parenthesis.
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("ModuleSortingDefinition").append(')')
        }
    }
}
