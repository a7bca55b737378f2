/*
 * Converts RemoteConfigStatus to and from a JSON object with Moshi, using child adapters that are
 * built once in the constructor, one per property type. fromJson reads the keys in any order into
 * nullable locals, matching names through a prebuilt options table. It builds the object only
 * after the closing brace, so all five properties must be present and non-null. toJson writes the
 * same five keys in a fixed order and refuses a null value.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RemoteConfigStatusJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteConfigStatus>() {
    /**
     * Order matters: selectName returns the position in this list, so "message" yields 2, and the
     * when branches must keep the same numbering.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("on",
        "title",
        "message",
        "storeLinks",
        "additionalButtonConfig")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "on")

    /**
     * One String adapter serves both title and message.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "title")

    /**
     * Built from a parameterized List<StoreLinkConfig> type so that Moshi resolves the element
     * adapter for StoreLinkConfig.
     */
    private val storeLinksAdapter:
            JsonAdapter<List<StoreLinkConfig>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, StoreLinkConfig::class.java),
            emptySet(), "storeLinks")

    private val additionalButtonConfigAdapter: JsonAdapter<AdditionalButtonConfig> =
        moshi.adapter(AdditionalButtonConfig::class.java, emptySet(), "additionalButtonConfig")

    override fun fromJson(reader: JsonReader): RemoteConfigStatus {
        var on: Boolean? = null
        var title: String? = null
        var message: String? = null
        var storeLinks: List<StoreLinkConfig>? = null
        var additionalButtonConfig: AdditionalButtonConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and an explicit null throws at once
            // rather than waiting for the missing-property check below.
            when (reader.selectName(options)) {
                0 -> {
                    on = booleanAdapter.fromJson(reader)
                    if (on == null) {
                        throw Util.unexpectedNull("on", "on", reader)
                    }
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                2 -> {
                    message = stringAdapter.fromJson(reader)
                    if (message == null) {
                        throw Util.unexpectedNull("message", "message", reader)
                    }
                }
                3 -> {
                    storeLinks = storeLinksAdapter.fromJson(reader)
                    if (storeLinks == null) {
                        throw Util.unexpectedNull("storeLinks", "storeLinks", reader)
                    }
                }
                4 -> {
                    additionalButtonConfig = additionalButtonConfigAdapter.fromJson(reader)
                    if (additionalButtonConfig == null) {
                        throw Util.unexpectedNull("additionalButtonConfig", "additionalButtonConfig", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Missing keys are detected only here, after the whole object is consumed; for example, an
        // object without "storeLinks" throws missingProperty naming that key.
        reader.endObject()
        return RemoteConfigStatus(
            on = on ?: throw Util.missingProperty("on", "on", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader),
            storeLinks = storeLinks ?: throw Util.missingProperty("storeLinks", "storeLinks", reader),
            additionalButtonConfig = additionalButtonConfig ?: throw
            Util.missingProperty("additionalButtonConfig", "additionalButtonConfig", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RemoteConfigStatus?) {
        // Null is rejected here instead of being written as a JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("on")
        booleanAdapter.toJson(writer, value.on)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("storeLinks")
        storeLinksAdapter.toJson(writer, value.storeLinks)
        writer.name("additionalButtonConfig")
        additionalButtonConfigAdapter.toJson(writer, value.additionalButtonConfig)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 40 is the exact length: 21 for the prefix, 18 for the type name and 1 for the
        // closing parenthesis.
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("RemoteConfigStatus").append(')')
        }
    }
}
