/*
 * Reads and writes DownloadMetadataDownloadability. All four fields are required and non-null.
 * fromJson gathers values into nullable locals. It throws unexpectedNull as soon as a present key
 * holds JSON null. After the object closes, it throws missingProperty for any key never seen.
 * Unknown keys are skipped. Error messages carry both the Kotlin name and the JSON name, such as
 * isDrm and "drm". toJson writes every field under its JSON name.
 */
package com.quarator.sounds.downloads.metadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DownloadMetadataDownloadabilityJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadMetadataDownloadability>() {
    /**
     * Index positions 0 to 3 drive the when in fromJson; the fourth name is "drm", not the
     * property name isDrm.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lowQualityVariant", "mediumQualityVariant", "highQualityVariant", "drm")

    /**
     * A single adapter is reused for all three quality variants.
     */
    private val variantAdapter: JsonAdapter<DownloadedQualityVariant> = moshi.adapter(DownloadedQualityVariant::class.java, emptySet(), "lowQualityVariant")

    /**
     * Boolean::class.javaPrimitiveType is always the primitive boolean class, so the !! cannot
     * fail.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isDrm")

    override fun toString(): String {
        return buildString(53) {
            append("GeneratedJsonAdapter(")
            append("DownloadMetadataDownloadability")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): DownloadMetadataDownloadability {
        reader.beginObject()
        var lowQualityVariant: DownloadedQualityVariant? = null
        var mediumQualityVariant: DownloadedQualityVariant? = null
        var highQualityVariant: DownloadedQualityVariant? = null
        // A null local means "key not seen yet", which keeps an absent flag distinct from a false
        // one.
        var isDrm: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    lowQualityVariant = this.variantAdapter.fromJson(reader)
                    // This check catches an explicit JSON null while still inside the object; an
                    // absent key is caught only after endObject.
                    if (lowQualityVariant == null) {
                        throw Util.unexpectedNull("lowQualityVariant", "lowQualityVariant", reader)
                    }
                }
                1 -> {
                    mediumQualityVariant = this.variantAdapter.fromJson(reader)
                    if (mediumQualityVariant == null) {
                        throw Util.unexpectedNull("mediumQualityVariant", "mediumQualityVariant", reader)
                    }
                }
                2 -> {
                    highQualityVariant = this.variantAdapter.fromJson(reader)
                    if (highQualityVariant == null) {
                        throw Util.unexpectedNull("highQualityVariant", "highQualityVariant", reader)
                    }
                }
                3 -> {
                    isDrm = this.booleanAdapter.fromJson(reader)
                    if (isDrm == null) {
                        // The Kotlin name isDrm is passed alongside the JSON name "drm", so the
                        // error identifies the field both ways.
                        throw Util.unexpectedNull("isDrm", "drm", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The whole object is consumed before the required-field checks, which run in the order
        // low, medium, high, drm. For input holding only "drm", the error names lowQualityVariant.
        reader.endObject()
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
        // Every local is proven non-null by the checks above, so they pass as non-null arguments.
        return DownloadMetadataDownloadability(
                lowQualityVariant = lowQualityVariant,
                mediumQualityVariant = mediumQualityVariant,
                highQualityVariant = highQualityVariant,
                isDrm = isDrm
        )
    }

    override fun toJson(writer: JsonWriter, value: DownloadMetadataDownloadability?) {
        // A null value is rejected instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lowQualityVariant")
        this.variantAdapter.toJson(writer, value.lowQualityVariant)
        writer.name("mediumQualityVariant")
        this.variantAdapter.toJson(writer, value.mediumQualityVariant)
        writer.name("highQualityVariant")
        this.variantAdapter.toJson(writer, value.highQualityVariant)
        writer.name("drm")
        this.booleanAdapter.toJson(writer, value.isDrm)
        writer.endObject()
    }
}
