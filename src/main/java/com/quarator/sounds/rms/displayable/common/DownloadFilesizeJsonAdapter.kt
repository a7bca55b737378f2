/*
 * Converts DownloadFilesize to and from a JSON object keyed bitrate, label and file_url. fromJson
 * reads the object once and maps each key to an index through the options table. It sends each
 * value to a nullable Int, a String or a nullable String adapter built from Moshi in the
 * constructor, and skips unknown keys. Only label is enforced; the other two simply stay null when
 * absent or null.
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
class DownloadFilesizeJsonAdapter(moshi: Moshi) :
        JsonAdapter<DownloadFilesize>() {
    private val options: JsonReader.Options = JsonReader.Options.of("bitrate", "label", "file_url")

    /**
     * javaObjectType requests the boxed Integer type, so a JSON null can come back as a Kotlin
     * null rather than failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "bitrate")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "label")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "fileUrl")

    override fun fromJson(reader: JsonReader): DownloadFilesize {
        reader.beginObject()

        var bitrate: Int? = null
        var label: String? = null
        var fileUrl: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> bitrate = nullableIntAdapter.fromJson(reader)
                // A null label throws here at once; a label never sent throws only after the whole
                // object has been read.
                1 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label", reader)
                2 -> fileUrl = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DownloadFilesize(
                bitrate = bitrate,
                label = label ?: throw Util.missingProperty("label", "label", reader),
                fileUrl = fileUrl
        )
    }

    override fun toJson(writer: JsonWriter, value: DownloadFilesize?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bitrate")
        nullableIntAdapter.toJson(writer, value.bitrate)
        writer.name("label")
        stringAdapter.toJson(writer, value.label)
        writer.name("file_url")
        nullableStringAdapter.toJson(writer, value.fileUrl)
        writer.endObject()
    }

    override fun toString(): String {
        // 38 is the exact result length: 21 prefix characters, 16 for the class name and 1 for the
        // closing parenthesis.
        return StringBuilder(38)
                .append("GeneratedJsonAdapter(").append("DownloadFilesize").append(')').toString()
    }
}
