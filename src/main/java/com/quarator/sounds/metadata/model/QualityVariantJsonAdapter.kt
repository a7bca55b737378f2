/*
 * Reads and writes QualityVariant as JSON with bitrate, fileUrl and fileSizeLabel. bitrate and
 * fileSizeLabel are required and non-null, while fileUrl may be absent, and unknown keys are
 * skipped. For example, {"bitrate":128,"fileSizeLabel":"12 MB","extra":1} becomes
 * QualityVariant(128, null, "12 MB").
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class QualityVariantJsonAdapter(moshi: Moshi) : JsonAdapter<QualityVariant>() {

    /**
     * Indexes follow this order: bitrate 0, fileUrl 1, fileSizeLabel 2.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("bitrate", "fileUrl", "fileSizeLabel")

    private val bitrateAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "bitrate")

    private val fileUrlAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "fileUrl")

    private val fileSizeLabelAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "fileSizeLabel")

    override fun fromJson(reader: JsonReader): QualityVariant {
        var bitrate: Int? = null
        var fileUrl: String? = null
        var fileSizeLabel: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> bitrate = bitrateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bitrate", "bitrate", reader
                )

                // There is no null check here because fileUrl is nullable, and a missing key
                // leaves it null.
                1 -> fileUrl = fileUrlAdapter.fromJson(reader)

                // An explicit null fileSizeLabel fails here. An absent key fails when the model is
                // built.
                2 -> fileSizeLabel = fileSizeLabelAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("fileSizeLabel", "fileSizeLabel", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // bitrate is checked first, so its error is reported when both required keys are missing.
        return QualityVariant(
            bitrate = bitrate ?: throw Util.missingProperty("bitrate", "bitrate", reader),
            fileUrl = fileUrl,
            fileSizeLabel = fileSizeLabel
                ?: throw Util.missingProperty("fileSizeLabel", "fileSizeLabel", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: QualityVariant?) {
        // A null value throws NullPointerException, so callers wanting JSON null must wrap with
        // nullSafe().
        Objects.requireNonNull(
            value_,
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()
        writer.name("bitrate")
        bitrateAdapter.toJson(writer, value_?.bitrate)

        writer.name("fileUrl")
        // A null fileUrl goes through the writer's null handling, so whether the key appears
        // depends on the writer's serializeNulls setting.
        fileUrlAdapter.toJson(writer, value_?.fileUrl)

        writer.name("fileSizeLabel")
        fileSizeLabelAdapter.toJson(writer, value_?.fileSizeLabel)

        writer.endObject()
    }

    override fun toString(): String {
        // 36 is 21 for the prefix, 14 for the class name and 1 for the parenthesis.
        return StringBuilder(36).run {
            append("GeneratedJsonAdapter(")
            append("QualityVariant")
            append(')')
            toString()
        }
    }
}
