/*
 * Reads and writes ModuleSortingChoiceDefinition as a JSON object with keys id, label and
 * selected. fromJson reads fields in any order, skips unknown keys and lets a repeated key
 * overwrite the earlier value. It checks required fields only after endObject, so the whole object
 * is consumed before a missing field is reported. toJson writes all three keys in declaration
 * order.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ModuleSortingChoiceDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ModuleSortingChoiceDefinition>() {
    /**
     * Positions 0, 1 and 2 must match the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "label", "selected")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val labelAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "label")

    private val selectedAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "selected")

    override fun fromJson(reader: JsonReader): ModuleSortingChoiceDefinition {
        reader.beginObject()
        var id: String? = null
        var label: String? = null
        var selected: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // label is the only field with no null or missing check, so when it is absent it
                // stays null.
                1 -> label = labelAdapter.fromJson(reader)
                // selected has no default: if it is absent, missingProperty is thrown, and if its
                // value is null, unexpectedNull is thrown. A false value must therefore be written
                // explicitly.
                2 -> selected = selectedAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selected", "selected", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ModuleSortingChoiceDefinition(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            label = label,
            selected = selected ?: throw Util.missingProperty("selected", "selected", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ModuleSortingChoiceDefinition?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("label")
        labelAdapter.toJson(writer, value.label)
        writer.name("selected")
        selectedAdapter.toJson(writer, value.selected)
        writer.endObject()
    }

    override fun toString(): String {
        // 51 is the exact length of the result: 21 for the prefix, 29 for the type name and 1 for
        // the parenthesis.
        return buildString(51) {
            append("GeneratedJsonAdapter(").append("ModuleSortingChoiceDefinition").append(')')
        }
    }
}
