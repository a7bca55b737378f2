/*
 * Reads and writes SelectionItemDefinition as a JSON object with the keys id, label and selected.
 * fromJson records each recognised key in a nullable local, skips unknown ones and builds the
 * value after closing the object. id and selected must be present and non-null, while label may be
 * absent or null. toJson always writes all three keys in that order.
 */
package com.quarator.sounds.rms.serialisation.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SelectionItemDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SelectionItemDefinition>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "label", "selected")

    private val idAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(), "id"
    )

    private val labelAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(), "label"
    )

    private val selectedAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(
        Boolean::class.javaPrimitiveType!!,
        emptySet(), "selected"
    )

    override fun fromJson(reader: JsonReader): SelectionItemDefinition {
        reader.beginObject()
        var id: String? = null
        var label: String? = null
        var selected: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader
                    )
                }
                1 -> {
                    // Unlike id and selected, a JSON null here is accepted, and a missing label
                    // also leaves it null.
                    label = labelAdapter.fromJson(reader)
                }
                2 -> {
                    selected = selectedAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "selected",
                        "selected", reader
                    )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed, or the next hasNext and
                    // selectName would start inside the unknown entry.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SelectionItemDefinition(
            id = id ?: throw Util.missingProperty("id",
                "id", reader
            ),
            label = label,
            selected = selected ?: throw Util.missingProperty("selected",
                "selected", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: SelectionItemDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("label")
        // The label key is written even when value.label is null, so labelAdapter and the writer
        // decide how the null appears.
        labelAdapter.toJson(writer, value.label)
        writer.name("selected")
        selectedAdapter.toJson(writer, value.selected)
        writer.endObject()
    }

    /**
     * 45 is the exact length of the result: 21 prefix characters, 23 for the type name and one for
     * the parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("SelectionItemDefinition").append(')')
    }
}
