/*
 * Moshi adapter that converts PlayableMetadataDownloadability to and from a JSON object. All four
 * properties are required. While scanning keys, fromJson gathers them into nullable locals, and
 * after endObject it checks that each one was seen before it builds the object. A key that holds a
 * JSON null fails at once with unexpectedNull. A key that is absent fails afterwards with
 * missingProperty. The JSON key drm maps to the Kotlin property isDrm in both directions.
 */
package com.quarator.sounds.playback.metadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayableMetadataDownloadabilityJsonAdapter(moshi: Moshi) : JsonAdapter<PlayableMetadataDownloadability>() {
    /**
     * The option indices 0 to 3 follow this order and select the when branches in fromJson, so any
     * reordering here must be matched there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lowQualityVariant", "mediumQualityVariant", "highQualityVariant", "drm")
    /**
     * One QualityVariant adapter is shared by the low, medium and high fields.
     */
    private val qualityVariantAdapter: JsonAdapter<QualityVariant> = moshi.adapter(QualityVariant::class.java, emptySet(), "lowQualityVariant")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isDrm")
    override fun toString(): String {
        return StringBuilder(53)
                .append("GeneratedJsonAdapter(")
                .append("PlayableMetadataDownloadability")
                .append(')')
                .toString()
    }

    override fun fromJson(reader: JsonReader): PlayableMetadataDownloadability {
        var lowQualityVariant: QualityVariant? = null
        var mediumQualityVariant: QualityVariant? = null
        var highQualityVariant: QualityVariant? = null
        // A null local means the key has not been seen yet. If a local is still null after the
        // loop, that key was absent.
        var isDrm: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A present but null value throws straight away, naming both the Kotlin
                    // property and the JSON key.
                    lowQualityVariant = qualityVariantAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("lowQualityVariant", "lowQualityVariant", reader)
                }
                1 -> {
                    mediumQualityVariant = qualityVariantAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("mediumQualityVariant", "mediumQualityVariant", reader)
                }
                2 -> {
                    highQualityVariant = qualityVariantAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("highQualityVariant", "highQualityVariant", reader)
                }
                3 -> {
                    // The error names both isDrm and drm because the property and the key differ.
                    isDrm = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isDrm", "drm", reader)
                }
                -1 -> {
                    // An unrecognised key is skipped together with its value rather than failing
                    // the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run after the whole object has been consumed. For example, an input
        // containing only drm: true fails here because lowQualityVariant is missing, and the check
        // stops at the first field that is absent.
        if (lowQualityVariant == null) {
            throw Util.missingProperty("lowQualityVariant", "lowQualityVariant", reader)
        }
        if (mediumQualityVariant == null) {
            throw Util.missingProperty("mediumQualityVariant", "mediumQualityVariant", reader)
        }
        if (highQualityVariant == null) {
            throw Util.missingProperty("highQualityVariant", "highQualityVariant", reader)
        }
        if (isDrm == null) {
            throw Util.missingProperty("isDrm", "drm", reader)
        }

        // The null checks above smart-cast each local to non-null for the constructor.
        return PlayableMetadataDownloadability(
                lowQualityVariant,
                mediumQualityVariant,
                highQualityVariant,
                isDrm
        )
    }

    override fun toJson(writer: JsonWriter, value: PlayableMetadataDownloadability?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are written every time, in the same order that options lists them.
        writer.beginObject()
        writer.name("lowQualityVariant")
        qualityVariantAdapter.toJson(writer, value.lowQualityVariant)
        writer.name("mediumQualityVariant")
        qualityVariantAdapter.toJson(writer, value.mediumQualityVariant)
        writer.name("highQualityVariant")
        qualityVariantAdapter.toJson(writer, value.highQualityVariant)
        // Written under drm, not isDrm, so the output can be read back by fromJson.
        writer.name("drm")
        booleanAdapter.toJson(writer, value.isDrm)
        writer.endObject()
    }
}
