/*
 * Converts DownloadQualityVariantList to and from a JSON object keyed low, medium and high. A
 * single DownloadFilesize adapter, fetched from Moshi once, decodes and encodes all three values,
 * so each nested object follows that adapter's rules. fromJson scans the keys once and skips
 * unknown ones. It throws unless each of the three keys is present with a non-null object. toJson
 * writes them in the order low, medium, high.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated code to deal with serializing JSONS.
 */
class DownloadQualityVariantListJsonAdapter(moshi: Moshi) :
        JsonAdapter<DownloadQualityVariantList>() {
    /**
     * Index order low, medium, high matches the when branches 0, 1 and 2 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("low", "medium", "high")

    /**
     * One adapter is reused for all three keys because they share the DownloadFilesize type.
     */
    private val downloadFilesizeAdapter: JsonAdapter<DownloadFilesize> =
            moshi.adapter(DownloadFilesize::class.java, emptySet(), "low")

    override fun fromJson(reader: JsonReader): DownloadQualityVariantList {
        reader.beginObject()

        var low: DownloadFilesize? = null
        var medium: DownloadFilesize? = null
        var high: DownloadFilesize? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> low = downloadFilesizeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("low", "low",
                        reader)
                1 -> medium = downloadFilesizeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("medium",
                        "medium",
                        reader)
                2 -> high = downloadFilesizeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("high", "high",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, an object with only low and medium passes the first two checks and throws a
        // missing-property error naming high.
        return DownloadQualityVariantList(
                low = low ?: throw Util.missingProperty("low", "low", reader),
                medium = medium ?: throw Util.missingProperty("medium", "medium", reader),
                high = high ?: throw Util.missingProperty("high", "high", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DownloadQualityVariantList?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("low")
        downloadFilesizeAdapter.toJson(writer, value.low)
        writer.name("medium")
        downloadFilesizeAdapter.toJson(writer, value.medium)
        writer.name("high")
        downloadFilesizeAdapter.toJson(writer, value.high)
        writer.endObject()
    }

    /**
     * 48 is the exact result length: 21 prefix characters, 26 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String {
        return StringBuilder(48)
                .append("GeneratedJsonAdapter(").append("DownloadQualityVariantList").append(')')
                .toString()
    }
}
