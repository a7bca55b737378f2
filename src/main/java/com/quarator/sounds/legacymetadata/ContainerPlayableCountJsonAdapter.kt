/*
 * Reads and writes ContainerPlayableCount as a JSON object with one required label. fromJson skips
 * unknown names, rejects a null label at once, and rejects an absent label only after the object
 * closes. toJson refuses a null value and writes the label back under the same name.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ContainerPlayableCountJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContainerPlayableCount>() {
    private val options: JsonReader.Options = JsonReader.Options.of("label")

    private val labelAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "label")

    public override fun fromJson(reader: JsonReader): ContainerPlayableCount {
        var label: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> label = labelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label",
                        "label", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {} reaches here with label still null and throws a missing-property error,
        // while {"label":null} has already failed inside the loop.
        return ContainerPlayableCount(
                label = label ?: throw Util.missingProperty("label", "label", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ContainerPlayableCount?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("label")
        labelAdapter.toJson(writer, value_.label)
        writer.endObject()
    }

    /**
     * 44 = 21 for "GeneratedJsonAdapter(" + 22 for "ContainerPlayableCount" + 1 for ")".
     */
    public override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("ContainerPlayableCount").append(')')
         }
}
