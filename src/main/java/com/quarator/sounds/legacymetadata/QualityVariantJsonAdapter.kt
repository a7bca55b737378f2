/*
 * Converts a QualityVariant to and from JSON; fromJson reads bitrate, fileUrl and fileSizeLabel in
 * any order into nullable locals, then requires bitrate and fileSizeLabel while fileUrl may be
 * null or absent; toJson writes the three names in fixed order.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * An adapter that serialises and deserialises QualityVariant to JSON.
 */
class QualityVariantJsonAdapter(moshi: Moshi) : JsonAdapter<QualityVariant>() {

    /**
     * Positions in this list are the indices 0, 1 and 2 matched in fromJson.
     */
    private val options = JsonReader.Options.of("bitrate", "fileUrl", "fileSizeLabel")
    private val bitrateAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "bitrate")
    /**
     * Typed nullable because fileUrl is the only optional property, so it gets no null check on
     * read.
     */
    private val fileUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "fileUrl")
    private val fileSizeLabelAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "fileSizeLabel")

    override fun fromJson(reader: JsonReader): QualityVariant {
        // Nullable even though bitrate is an Int, so an absent key can be told apart from any
        // parsed number.
        var bitrate: Int? = null
        var fileUrl: String? = null
        var fileSizeLabel: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> bitrate = bitrateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bitrate", "bitrate", reader)
                // No null check: a JSON null or a missing key both leave fileUrl null in the
                // result.
                1 -> fileUrl = fileUrlAdapter.fromJson(reader)
                2 -> fileSizeLabel = fileSizeLabelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileSizeLabel", "fileSizeLabel", reader)
                -1 -> {
                    reader.skipName()
                    // Unknown names are skipped with their values, so extra fields in the object
                    // don't fail parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return QualityVariant(
            bitrate = bitrate ?: throw Util.missingProperty("bitrate", "bitrate", reader),
            fileUrl = fileUrl,
            fileSizeLabel = fileSizeLabel ?: throw Util.missingProperty("fileSizeLabel", "fileSizeLabel", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: QualityVariant?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bitrate")
        bitrateAdapter.toJson(writer, value_.bitrate)
        writer.name("fileUrl")
        // A null fileUrl is passed to fileUrlAdapter unchanged rather than skipped here.
        fileUrlAdapter.toJson(writer, value_.fileUrl)
        writer.name("fileSizeLabel")
        fileSizeLabelAdapter.toJson(writer, value_.fileSizeLabel)
        writer.endObject()
    }

    /**
     * 36 = 21 prefix characters + 14 for QualityVariant + 1.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("QualityVariant").append(')')
    }
}
