/*
 * Converts PlayableMetadataDownloadability to and from a JSON object whose four keys are all
 * required and must not be null. fromJson collects each key into a nullable local and ignores
 * unknown keys. Only after endObject does it check that every key was seen. toJson always writes
 * all four keys in a fixed order, and the Kotlin property isDrm travels under the JSON key drm.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayableMetadataDownloadabilityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayableMetadataDownloadability>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "lowQualityVariant",
        "mediumQualityVariant",
        "highQualityVariant",
        "drm"
    )

    private val qualityVariantAdapter: JsonAdapter<QualityVariant> =
        moshi.adapter(QualityVariant::class.java, emptySet(), "lowQualityVariant")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isDrm")

    override fun fromJson(reader: JsonReader): PlayableMetadataDownloadability {

        reader.beginObject()

        var lowQualityVariant: QualityVariant? = null
        var mediumQualityVariant: QualityVariant? = null
        var highQualityVariant: QualityVariant? = null
        var drm: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a variant fails at once with unexpectedNull, which
                    // names both the Kotlin property and the JSON key; a variant seen twice keeps
                    // the later value.
                    lowQualityVariant = qualityVariantAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "lowQualityVariant",
                        "lowQualityVariant",
                        reader
                    )
                }
                1 -> {
                    mediumQualityVariant = qualityVariantAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "mediumQualityVariant",
                        "mediumQualityVariant",
                        reader
                    )
                }
                2 -> {
                    highQualityVariant = qualityVariantAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "highQualityVariant",
                        "highQualityVariant",
                        reader
                    )
                }
                3 -> {
                    // Here the two names differ, with isDrm as the property and drm as the JSON
                    // key, so error messages show both.
                    drm = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDrm", "drm", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // A key that never appeared leaves its local null, and the first such field in constructor
        // order throws missingProperty; for example, an object holding only the three variants
        // fails on isDrm.
        return PlayableMetadataDownloadability(
            lowQualityVariant = lowQualityVariant ?: throw Util.missingProperty(
                "lowQualityVariant",
                "lowQualityVariant",
                reader
            ),
            mediumQualityVariant = mediumQualityVariant ?: throw Util.missingProperty(
                "mediumQualityVariant",
                "mediumQualityVariant",
                reader
            ),
            highQualityVariant = highQualityVariant ?: throw Util.missingProperty(
                "highQualityVariant",
                "highQualityVariant",
                reader
            ),
            isDrm = drm ?: throw Util.missingProperty("isDrm", "drm", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PlayableMetadataDownloadability?) {
        // Null is refused here rather than written, so callers that need a JSON null must wrap
        // this adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("lowQualityVariant")
        qualityVariantAdapter.toJson(writer, value.lowQualityVariant)
        writer.name("mediumQualityVariant")
        qualityVariantAdapter.toJson(writer, value.mediumQualityVariant)
        writer.name("highQualityVariant")
        qualityVariantAdapter.toJson(writer, value.highQualityVariant)
        writer.name("drm")
        booleanAdapter.toJson(writer, value.isDrm)
        writer.endObject()
    }

    override fun toString(): String {
        // 53 is the exact length: 21 for the prefix, 31 for the class name and 1 for the closing
        // parenthesis.
        return buildString(53) {
            append("GeneratedJsonAdapter(")
                .append("PlayableMetadataDownloadability")
                .append(')')
        }
    }
}
