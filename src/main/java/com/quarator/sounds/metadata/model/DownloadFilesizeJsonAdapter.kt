/*
 * Converts DownloadFilesize to and from JSON through the keys bitrate, label and file_url.
 * fromJson reads each known key into a nullable local through its adapter, skips unknown keys,
 * then builds the object after endObject. bitrate and label must be present and non-null, while
 * file_url may be missing or null. toJson writes the three keys in a fixed order.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DownloadFilesizeJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadFilesize>() {
    /**
     * Indexes 0, 1 and 2 line up with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bitrate", "label", "file_url")

    private val bitrateAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "bitrate")

    private val labelAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "label")

    /**
     * This adapter is typed as nullable, so a JSON null for file_url is kept rather than rejected.
     */
    private val fileUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet<Annotation>(), "fileUrl")

    override fun toString(): String {
        val stringBuilder = StringBuilder(38)
        stringBuilder.append("GeneratedJsonAdapter(").append("DownloadFilesize").append(')')
        return stringBuilder.toString()
    }

    override fun fromJson(reader: JsonReader): DownloadFilesize {
        var bitrate: Int? = null
        var label: String? = null
        var fileUrl: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> bitrate = bitrateAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bitrate", "bitrate", reader)

                1 -> label = labelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label", reader)

                // There is no null check here, so {"bitrate":128,"label":"High"} yields a
                // DownloadFilesize whose fileUrl is null.
                2 -> fileUrl = fileUrlAdapter.fromJson(reader)

                -1 -> {
                    // The key is unknown and its name is still unread, so both the name and the
                    // value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The arguments are checked in order, so {"label":"Low"} fails on the missing bitrate
        // before label is looked at.
        return DownloadFilesize(
                bitrate = bitrate ?: throw Util.missingProperty("bitrate", "bitrate", reader),
                label = label ?: throw Util.missingProperty("label", "label", reader),
                fileUrl = fileUrl)
    }

    override fun toJson(writer: JsonWriter, value: DownloadFilesize?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bitrate")
        bitrateAdapter.toJson(writer, value.bitrate)
        writer.name("label")
        labelAdapter.toJson(writer, value.label)
        writer.name("file_url")
        fileUrlAdapter.toJson(writer, value.fileUrl)
        writer.endObject()
    }
}
