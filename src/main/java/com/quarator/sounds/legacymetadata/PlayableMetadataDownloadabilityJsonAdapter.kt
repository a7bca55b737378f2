/*
 * Converts PlayableMetadataDownloadability to and from a JSON object with three quality-variant
 * keys and a "drm" flag. Reading stores each key in a nullable local and builds the object only
 * after the closing brace, so all four keys are required and none may be JSON null. Writing emits
 * the four keys in a fixed order through the same two delegate adapters.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayableMetadataDownloadabilityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayableMetadataDownloadability>() {
    /**
     * The order of these names sets the index that selectName returns in fromJson: 0 to 2 are the
     * variants and 3 is "drm". Reordering them without changing the when branches would assign
     * values to the wrong fields.
     */
    private val options: Options = Options.of("lowQualityVariant", "mediumQualityVariant",
        "highQualityVariant", "drm")

    /**
     * One adapter serves all three variant keys.
     */
    private val qualityVariantAdapter: JsonAdapter<QualityVariant> =
        moshi.adapter(QualityVariant::class.java, emptySet(), "lowQualityVariant")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isDrm")

    override fun fromJson(reader: JsonReader): PlayableMetadataDownloadability {
        var lowQualityVariant: QualityVariant? = null
        var mediumQualityVariant: QualityVariant? = null
        var highQualityVariant: QualityVariant? = null
        var isDRM: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key appears twice, the last value wins. An explicit JSON null fails here at
                // once instead of at the end.
                0 -> lowQualityVariant = qualityVariantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lowQualityVariant",
                    "lowQualityVariant", reader)
                1 -> mediumQualityVariant = qualityVariantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediumQualityVariant",
                    "mediumQualityVariant", reader)
                2 -> highQualityVariant = qualityVariantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("highQualityVariant",
                    "highQualityVariant", reader)
                // The JSON key is "drm" while the property is isDrm, and the error names both.
                3 -> isDRM = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDrm", "drm",
                    reader)
                -1 -> {
                    // Unknown names give -1. Both the name and its value must be consumed, or the
                    // reader would not be positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required checks run only after endObject. For example, an object lacking "drm" is read
        // to its end and then fails with a missing-property error naming isDrm and drm.
        return PlayableMetadataDownloadability(
            lowQualityVariant ?: throw Util.missingProperty("lowQualityVariant", "lowQualityVariant", reader),
            mediumQualityVariant ?: throw Util.missingProperty("mediumQualityVariant", "mediumQualityVariant", reader),
            highQualityVariant ?: throw Util.missingProperty("highQualityVariant", "highQualityVariant", reader),
            isDRM ?: throw Util.missingProperty("isDrm", "drm", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayableMetadataDownloadability?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lowQualityVariant")
        qualityVariantAdapter.toJson(writer, value_.lowQualityVariant)
        writer.name("mediumQualityVariant")
        qualityVariantAdapter.toJson(writer, value_.mediumQualityVariant)
        writer.name("highQualityVariant")
        qualityVariantAdapter.toJson(writer, value_.highQualityVariant)
        writer.name("drm")
        booleanAdapter.toJson(writer, value_.isDrm)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 53 is the 21-character prefix, the 31-character type name and the
        // closing parenthesis.
        return StringBuilder(53)
            .append("GeneratedJsonAdapter(")
            .append("PlayableMetadataDownloadability").append(')')
            .toString()
    }
}
