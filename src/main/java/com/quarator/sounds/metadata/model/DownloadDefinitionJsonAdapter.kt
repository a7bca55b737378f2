/*
 * Converts DownloadDefinition to and from JSON through Moshi. Reading walks the object once,
 * matches each key by index against options, hands each value to a per-property adapter and skips
 * unknown keys. Both properties are required, so a JSON null or an absent key fails the read.
 * Writing emits type, then quality_variants.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DownloadDefinitionJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadDefinition>() {
    /**
     * The indexes here must match the when branches in fromJson: 0 is type and 1 is
     * quality_variants.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "quality_variants")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val qualityVariantsAdapter: JsonAdapter<DownloadQualityVariantList> =
            moshi.adapter(DownloadQualityVariantList::class.java, emptySet(), "qualityVariants")

    override fun toString(): String {
        val stringBuilder = StringBuilder(40)
        stringBuilder.append("GeneratedJsonAdapter(").append("DownloadDefinition").append(')')
        return stringBuilder.toString()
    }

    override fun fromJson(reader: JsonReader): DownloadDefinition {
        var type: String? = null
        var qualityVariants: DownloadQualityVariantList? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = typeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)

                1 -> qualityVariants = qualityVariantsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("qualityVariants", "quality_variants", reader)

                -1 -> {
                    // On -1 selectName has not consumed the name, so the name and its value are
                    // both skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A repeated key just overwrites the earlier value, so only keys never seen reach
        // missingProperty here.
        return DownloadDefinition(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                qualityVariants = qualityVariants ?: throw Util.missingProperty("qualityVariants", "quality_variants", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DownloadDefinition?) {
        if (value == null) {
            // Passing null fails here; wrapping the adapter with nullSafe() is what allows null
            // values.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("quality_variants")
        qualityVariantsAdapter.toJson(writer, value.qualityVariants)
        writer.endObject()
    }
}
