/*
 * Reads and writes DownloadedQualityVariant as a JSON object with the keys "bitrate", "fileUrl"
 * and "fileSizeLabel". Only fileSizeLabel is required: fromJson leaves bitrate and fileUrl null
 * when they are absent or null, but it throws if fileSizeLabel is null or missing. Each field has
 * its own adapter, looked up once at construction. toJson writes the three keys in the same order
 * as the options table.
 */
package com.quarator.sounds.downloads.metadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DownloadedQualityVariantJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadedQualityVariant>() {

    private val options: JsonReader.Options = JsonReader.Options.of("bitrate", "fileUrl", "fileSizeLabel")

    private val bitrateAdapter: JsonAdapter<Int?> = moshi.adapter(
            Int::class.javaObjectType, emptySet(),
            "bitrate"
    )

    private val fileUrlAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java, emptySet(),
            "fileUrl"
    )

    private val fileSizeLabelAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(),
            "fileSizeLabel"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "DownloadedQualityVariant" + ')'.toString()
    }

    override fun fromJson(reader: JsonReader): DownloadedQualityVariant {
        reader.beginObject()
        var bitrate: Int? = null
        var fileUrl: String? = null
        var fileSizeLabel: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> bitrate = bitrateAdapter.fromJson(reader)
                1 -> fileUrl = fileUrlAdapter.fromJson(reader)
                // A null is rejected at once with the key's name, while a missing key is caught
                // only after the whole object has been read.
                2 -> fileSizeLabel = fileSizeLabelAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "fileSizeLabel", "fileSizeLabel", reader
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DownloadedQualityVariant(
                bitrate = bitrate,
                fileUrl = fileUrl,
                fileSizeLabel = fileSizeLabel ?: throw Util.missingProperty("fileSizeLabel",
                        "fileSizeLabel",
                        reader
                )
        )
    }

    override fun toJson(writer: JsonWriter, value: DownloadedQualityVariant?) {
        // A null variant is refused outright, so callers with nullable values need the nullSafe
        // wrapper named in the message.
        if (value == null) {
            throw NullPointerException(
                    "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("bitrate")
        bitrateAdapter.toJson(writer, value.bitrate)
        writer.name("fileUrl")
        fileUrlAdapter.toJson(writer, value.fileUrl)
        writer.name("fileSizeLabel")
        fileSizeLabelAdapter.toJson(writer, value.fileSizeLabel)
        writer.endObject()
    }
}
