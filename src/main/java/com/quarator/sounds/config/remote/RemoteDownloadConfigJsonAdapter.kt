/*
 * Reads and writes RemoteDownloadConfig as a JSON object with two required string fields, using
 * one string adapter from Moshi for both. fromJson collects each key into a nullable local in any
 * order and skips unknown keys. It fails on an explicit null or on a missing key. toJson writes
 * both keys back in declaration order.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteDownloadConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteDownloadConfig>() {

    /**
     * Index 0 and index 1 must stay aligned with the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "nativeMediaSet",
        "axsServerTemplateUrl",
    )

    /**
     * This adapter is reused for axsServerTemplateUrl; the name argument only feeds Moshi's error
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "nativeMediaSet",
    )

    override fun fromJson(reader: JsonReader): RemoteDownloadConfig {
        var nativeMediaSet: String? = null
        var axsServerTemplateUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> nativeMediaSet = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "nativeMediaSet", "nativeMediaSet", reader
                )
                1 -> axsServerTemplateUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("axsServerTemplateUrl", "axsServerTemplateUrl", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, input holding only nativeMediaSet throws missingProperty for
        // axsServerTemplateUrl.
        return RemoteDownloadConfig(
            nativeMediaSet = nativeMediaSet
                ?: throw Util.missingProperty("nativeMediaSet", "nativeMediaSet", reader),
            axsServerTemplateUrl = axsServerTemplateUrl
                ?: throw Util.missingProperty("axsServerTemplateUrl", "axsServerTemplateUrl", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RemoteDownloadConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("nativeMediaSet")
        stringAdapter.toJson(writer, value.nativeMediaSet)
        writer.name("axsServerTemplateUrl")
        stringAdapter.toJson(writer, value.axsServerTemplateUrl)
        writer.endObject()
    }

    /**
     * The prefix has 21 characters, the class name 20 and the closing parenthesis 1, which fills
     * the presized 42 exactly.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("RemoteDownloadConfig").append(')')
    }
}
