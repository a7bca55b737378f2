/*
 * Converts between JSON objects and DownloadQualityVariantDefinition values using the keys
 * "bitrate", "file_url" and "label". bitrate and label are required and may not be null, while
 * file_url may be absent or null and then stays null in the result. fromJson reads into nullable
 * locals and builds the value after endObject, and toJson writes all three keys in a fixed order.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DownloadQualityVariantDefinitionJsonAdapter(moshi: Moshi) :
        JsonAdapter<DownloadQualityVariantDefinition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("bitrate", "file_url", "label")

    private val bitrateAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "bitrate")

    private val fileUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "fileUrl")

    private val labelAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "label")

    override fun fromJson(reader: JsonReader): DownloadQualityVariantDefinition {
        var bitrate: Int? = null
        var fileUrl: String? = null
        var label: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> bitrate = bitrateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bitrate", "bitrate",
                        reader)
                // Unlike the other two keys, this one has no null check: a JSON null for
                // "file_url" is stored as is, which matches the nullable fileUrl property.
                1 -> fileUrl = fileUrlAdapter.fromJson(reader)
                2 -> label = labelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // fileUrl passes through unchecked, so an object without "file_url" still yields a value,
        // whereas a missing "bitrate" or "label" throws.
        return DownloadQualityVariantDefinition(
                bitrate = bitrate ?: throw Util.missingProperty("bitrate", "bitrate", reader),
                fileUrl = fileUrl,
                label = label ?: throw Util.missingProperty("label", "label", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DownloadQualityVariantDefinition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bitrate")
        bitrateAdapter.toJson(writer, value.bitrate)
        writer.name("file_url")
        // value.fileUrl may be null here and is handed to the String adapter as is.
        fileUrlAdapter.toJson(writer, value.fileUrl)
        writer.name("label")
        labelAdapter.toJson(writer, value.label)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 54 fits exactly: 21 for "GeneratedJsonAdapter(", 32 for the class name and 1
        // for ")".
        return buildString(54) {
            append("GeneratedJsonAdapter(").append("DownloadQualityVariantDefinition").append(')')
        }
    }
}
