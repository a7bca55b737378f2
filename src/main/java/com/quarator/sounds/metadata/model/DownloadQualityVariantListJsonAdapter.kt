/*
 * Converts DownloadQualityVariantList to and from a JSON object keyed low, medium and high, using
 * one DownloadFilesize adapter from Moshi for all three values. Reading keeps each value in a
 * nullable local until endObject and then requires all three. Writing always emits the keys in the
 * order low, medium, high.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DownloadQualityVariantListJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadQualityVariantList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("low", "medium", "high")
    private val downloadFilesizeAdapter: JsonAdapter<DownloadFilesize> =
            moshi.adapter(DownloadFilesize::class.java, emptySet(), "low")

    override fun fromJson(reader: JsonReader): DownloadQualityVariantList {
        reader.beginObject()
        var low: DownloadFilesize? = null
        var medium: DownloadFilesize? = null
        var high: DownloadFilesize? = null
        while (reader.hasNext()) {
            // A key present with a JSON null fails at once through unexpectedNull, while an absent
            // key fails only after the loop through missingProperty. For example, an object with
            // only low and medium reaches endObject and then throws for high.
            when (reader.selectName(options)) {
                0 -> low = downloadFilesizeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("low", "low", reader)
                1 -> medium = downloadFilesizeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("medium", "medium", reader)
                2 -> high = downloadFilesizeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("high", "high", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DownloadQualityVariantList(
            low = low ?: throw Util.missingProperty("low", "low", reader),
            medium = medium ?: throw Util.missingProperty("medium", "medium", reader),
            high = high ?: throw Util.missingProperty("high", "high", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DownloadQualityVariantList?) {
        // A null value is rejected rather than written as JSON null; callers that need nulls must
        // wrap the adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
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
     * 48 is the exact label length: 21 + 26 + 1.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("DownloadQualityVariantList").append(')')
    }
}
