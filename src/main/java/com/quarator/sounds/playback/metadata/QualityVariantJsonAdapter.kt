/*
 * Reads and writes QualityVariant as a JSON object keyed bitrate, fileUrl and fileSizeLabel,
 * passing each value to an adapter fetched from the supplied Moshi. Only fileSizeLabel is
 * required. Bitrate and fileUrl stay null when they are absent or null in the input. Unknown keys
 * are skipped.
 */
package com.quarator.sounds.playback.metadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class QualityVariantJsonAdapter(moshi: Moshi): JsonAdapter<QualityVariant>() {
    private val options: JsonReader.Options = JsonReader.Options.of("bitrate", "fileUrl", "fileSizeLabel")

    /**
     * javaObjectType requests the boxed Integer adapter, which lets a null bitrate be read and
     * written.
     */
    private val bitrateAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "bitrate")

    private val fileUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "fileUrl")

    private val fileSizeLabelAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "fileSizeLabel")

    override fun fromJson(reader: JsonReader): QualityVariant {
        reader.beginObject()
        var bitrate: Int? = null
        var fileUrl: String? = null
        var fileSizeLabel: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // No null check here or for fileUrl, so an explicit null and a missing key both
                // leave the field null.
                0 -> bitrate = bitrateAdapter.fromJson(reader)
                1 -> fileUrl = fileUrlAdapter.fromJson(reader)
                // A null label throws at once, and a missing one throws missingProperty once the
                // object has ended.
                2 -> fileSizeLabel = fileSizeLabelAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fileSizeLabel", "fileSizeLabel", reader)
            }
        }
        reader.endObject()
        return QualityVariant(bitrate, fileUrl, fileSizeLabel
                ?: throw Util.missingProperty("fileSizeLabel", "fileSizeLabel", reader))
    }

    override fun toJson(writer: JsonWriter, value: QualityVariant?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in a fixed order: bitrate, fileUrl, fileSizeLabel.
        writer.beginObject()
        writer.name("bitrate")
        bitrateAdapter.toJson(writer, value.bitrate)
        writer.name("fileUrl")
        fileUrlAdapter.toJson(writer, value.fileUrl)
        writer.name("fileSizeLabel")
        fileSizeLabelAdapter.toJson(writer, value.fileSizeLabel)
        writer.endObject()
    }

    /**
     * The capacity 36 equals the output length: the 21-character prefix plus the 14-character name
     * plus the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("QualityVariant").append(')')
    }
}
