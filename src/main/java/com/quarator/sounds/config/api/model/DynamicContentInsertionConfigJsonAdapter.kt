/*
 * Reads and writes DynamicContentInsertionConfig as a JSON object with two required keys,
 * "enabled" and "contentUrl". fromJson collects each field into a nullable local as names arrive
 * in any order and skips unknown names. Only after endObject does it check that both fields were
 * seen. toJson emits the two keys in a fixed order.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DynamicContentInsertionConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DynamicContentInsertionConfig>() {
    /**
     * The order of the options fixes the indices used below: 0 is "enabled" and 1 is "contentUrl".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enabled", "contentUrl")

    private val enabledAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "enabled")

    private val contentUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "contentUrl")

    override fun toString(): String = buildString(51) {
            append("GeneratedJsonAdapter(").append("DynamicContentInsertionConfig").append(')')
        }

    override fun fromJson(reader: JsonReader): DynamicContentInsertionConfig {
        var enabled: Boolean? = null
        var contentUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> enabled = enabledAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("enabled", "enabled", reader)
                // An explicit JSON null for contentUrl fails here rather than being kept, since
                // the model field is non-null.
                1 -> contentUrl = contentUrlAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("contentUrl", "contentUrl", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked per field, so {"enabled":true} alone throws a missing-property error
        // naming "contentUrl".
        return DynamicContentInsertionConfig(
            enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
            contentUrl = contentUrl ?: throw Util.missingProperty("contentUrl", "contentUrl",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DynamicContentInsertionConfig?) {
        // Null values are refused; callers that need null support must wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        enabledAdapter.toJson(writer, value.enabled)
        writer.name("contentUrl")
        contentUrlAdapter.toJson(writer, value.contentUrl)
        writer.endObject()
    }
}
