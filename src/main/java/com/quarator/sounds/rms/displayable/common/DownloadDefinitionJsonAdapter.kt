/*
 * Converts DownloadDefinition to and from a JSON object keyed type and quality_variants. fromJson
 * reads the object once and maps each key to an index through the options table. It hands each
 * value to the String or DownloadQualityVariantList adapter fetched from Moshi in the constructor,
 * and skips unknown keys. toJson writes both keys in a fixed order through the same two adapters,
 * so reading and writing share one set of rules for the nested list.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated code to deal with serializing JSONS.
 */
class DownloadDefinitionJsonAdapter(moshi: Moshi) :
        JsonAdapter<DownloadDefinition>() {
    /**
     * Positions here are the indexes matched in fromJson: 0 for type, 1 for quality_variants.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "quality_variants")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val qualityVariantListAdapter: JsonAdapter<DownloadQualityVariantList> =
            moshi.adapter(DownloadQualityVariantList::class.java, emptySet(), "qualityVariants")

    override fun fromJson(reader: JsonReader): DownloadDefinition {
        reader.beginObject()

        var type: String? = null
        var qualityVariants: DownloadQualityVariantList? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> qualityVariants = qualityVariantListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("qualityVariants", "quality_variants",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are required: a key never seen throws a missing-property error, a JSON null
        // throws at once, and a repeated key keeps its last value.
        return DownloadDefinition(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                qualityVariants = qualityVariants ?: throw Util.missingProperty("qualityVariants", "quality_variants", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DownloadDefinition?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("quality_variants")
        qualityVariantListAdapter.toJson(writer, value.qualityVariants)
        writer.endObject()
    }

    override fun toString(): String {
        // 40 is the exact length of the result: 21 characters of prefix, 18 of the class name and
        // 1 for the closing parenthesis.
        return StringBuilder(40)
                .append("GeneratedJsonAdapter(").append("DownloadDefinition").append(')').toString()
    }
}
