/*
 * Reads and writes RemoteDownloadConfig as a JSON object with three required keys. fromJson
 * collects values into nullable locals as the keys arrive and skips unknown keys. It constructs
 * the data class after endObject and throws if any key was absent or explicitly null. toJson emits
 * the keys in declaration order, using a Boolean adapter and one shared String adapter.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteDownloadConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteDownloadConfig>() {
    /**
     * Indices 0 to 2 here drive the when branches below, so reordering this list without them
     * would route values to the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enabled",
        "nativeMediaSet",
        "axsServerTemplateUrl")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "enabled")

    /**
     * Reused for both nativeMediaSet and axsServerTemplateUrl.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "nativeMediaSet")

    override fun fromJson(reader: JsonReader): RemoteDownloadConfig {
        var enabled: Boolean? = null
        var nativeMediaSet: String? = null
        var axsServerTemplateUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unlisted key returns -1, and both its name and its value are skipped, so extra
            // fields do not stop parsing.
            when (reader.selectName(options)) {
                0 -> {
                    enabled = booleanAdapter.fromJson(reader)
                    if (enabled == null) {
                        throw Util.unexpectedNull("enabled", "enabled", reader)
                    }
                }
                1 -> {
                    nativeMediaSet = stringAdapter.fromJson(reader)
                    if (nativeMediaSet == null) {
                        throw Util.unexpectedNull("nativeMediaSet", "nativeMediaSet", reader)
                    }
                }
                2 -> {
                    axsServerTemplateUrl = stringAdapter.fromJson(reader)
                    if (axsServerTemplateUrl == null) {
                        throw Util.unexpectedNull("axsServerTemplateUrl", "axsServerTemplateUrl",
                            reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // All three locals are checked only now, so a key that never appeared throws
        // missingProperty with the reader's path.
        reader.endObject()
        return RemoteDownloadConfig(
            enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
            nativeMediaSet = nativeMediaSet ?: throw Util.missingProperty("nativeMediaSet", "nativeMediaSet", reader),
            axsServerTemplateUrl = axsServerTemplateUrl ?: throw
            Util.missingProperty("axsServerTemplateUrl", "axsServerTemplateUrl", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RemoteDownloadConfig?) {
        // A null value throws NullPointerException; only the nullSafe wrapper lets null through.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value.enabled)
        writer.name("nativeMediaSet")
        stringAdapter.toJson(writer, value.nativeMediaSet)
        writer.name("axsServerTemplateUrl")
        stringAdapter.toJson(writer, value.axsServerTemplateUrl)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 42 matches the built text: 21 prefix characters, 20 for the type name and 1 for
        // the parenthesis.
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("RemoteDownloadConfig").append(')')
        }
    }
}
