/*
 * Converts between JSON objects and DownloadDefinition values. The "type" string and the
 * "quality_variants" object are each handed to an adapter taken from the given Moshi instance.
 * fromJson gathers both fields into nullable locals while scanning keys, then builds the value
 * only after the closing brace, and toJson writes the two keys in a fixed order.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DownloadDefinitionJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadDefinition>() {
    /**
     * List order sets the selectName results used in fromJson: "type" is 0 and "quality_variants"
     * is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "quality_variants")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    private val qualityVariantsAdapter: JsonAdapter<DownloadQualityVariantsDefinition> =
            moshi.adapter(DownloadQualityVariantsDefinition::class.java, emptySet(), "qualityVariants")

    override fun fromJson(reader: JsonReader): DownloadDefinition {
        var type: String? = null
        var qualityVariants: DownloadQualityVariantsDefinition? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here at once, while an absent key throws only after
                // endObject; a repeated key keeps its last value.
                0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> qualityVariants = qualityVariantsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "qualityVariants", "quality_variants", reader)
                -1 -> {
                    // For an unknown key (-1), both its name and its value are skipped so the
                    // reader lands on the next entry.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DownloadDefinition(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                qualityVariants = qualityVariants ?: throw Util.missingProperty("qualityVariants",
                        "quality_variants", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DownloadDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("quality_variants")
        qualityVariantsAdapter.toJson(writer, value.qualityVariants)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 40 fits exactly: 21 characters of "GeneratedJsonAdapter(", 18 of the class name
        // and 1 for ")".
        return buildString(40) { append("GeneratedJsonAdapter(").append("DownloadDefinition").append(')') }
    }
}
