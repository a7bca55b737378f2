/*
 * Reads and writes a ContainerPlayableCountDefinition as a JSON object with an integer "value" and
 * a string "label". fromJson gathers each known field into a local, skips any other key, and
 * passes whatever it found to the constructor. toJson writes both names back in a fixed order.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ContainerPlayableCountDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContainerPlayableCountDefinition>() {
    /**
     * The order of these names fixes the indices selectName returns: 0 for value, 1 for label.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("value", "label")

    /**
     * It is looked up with the boxed Integer type, so the adapter's result can be null.
     */
    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "value")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "label")

    override fun fromJson(reader: JsonReader): ContainerPlayableCountDefinition {
        reader.beginObject()
        var value: Int? = null
        var label: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> value = intAdapter.fromJson(reader)
                1 -> label = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Neither field is checked, so a missing key and an explicit null both reach the
        // constructor as null.
        return ContainerPlayableCountDefinition(
                value,
                label
        )
    }

    override fun toJson(writer: JsonWriter, value: ContainerPlayableCountDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        intAdapter.toJson(writer, value.value)
        writer.name("label")
        stringAdapter.toJson(writer, value.label)
        writer.endObject()
    }

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("ContainerPlayableCountDefinition").append(')')
    }
}
