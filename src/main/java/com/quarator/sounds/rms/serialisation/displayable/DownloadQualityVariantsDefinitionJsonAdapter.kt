/*
 * Converts between JSON objects and DownloadQualityVariantsDefinition values, whose "low",
 * "medium" and "high" keys each hold a DownloadQualityVariantDefinition object. All three are
 * required and may not be null. A single variant adapter, looked up once from Moshi, decodes and
 * encodes every tier. fromJson fills nullable locals while scanning keys and builds the value
 * after endObject, and toJson writes the tiers in the order low, medium, high.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DownloadQualityVariantsDefinitionJsonAdapter(moshi: Moshi) :
        JsonAdapter<DownloadQualityVariantsDefinition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("low", "medium", "high")

    /**
     * Shared by all three keys because they have one type, so each tier is parsed and written by
     * the same rules.
     */
    private val variantAdapter: JsonAdapter<DownloadQualityVariantDefinition> =
            moshi.adapter(DownloadQualityVariantDefinition::class.java, emptySet(), "low")

    override fun fromJson(reader: JsonReader): DownloadQualityVariantsDefinition {
        var low: DownloadQualityVariantDefinition? = null
        var medium: DownloadQualityVariantDefinition? = null
        var high: DownloadQualityVariantDefinition? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Branch numbers follow options: 0 is low, 1 is medium and 2 is high, while -1 is any
            // other key, whose name and value are skipped.
            when (reader.selectName(options)) {
                0 -> low = variantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("low", "low", reader)
                1 -> medium = variantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("medium", "medium", reader)
                2 -> high = variantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("high", "high", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each tier is checked separately, so a missing "medium" alone throws naming that property
        // even when "low" and "high" were read.
        return DownloadQualityVariantsDefinition(
                low = low ?: throw Util.missingProperty("low", "low", reader),
                medium = medium ?: throw Util.missingProperty("medium", "medium", reader),
                high = high ?: throw Util.missingProperty("high", "high", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DownloadQualityVariantsDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("low")
        variantAdapter.toJson(writer, value.low)
        writer.name("medium")
        variantAdapter.toJson(writer, value.medium)
        writer.name("high")
        variantAdapter.toJson(writer, value.high)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 55 fits exactly: 21 for "GeneratedJsonAdapter(", 33 for the class name and 1
        // for ")".
        return buildString(55) {
            append("GeneratedJsonAdapter(").append("DownloadQualityVariantsDefinition").append(')')
        }
    }
}
