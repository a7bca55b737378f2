/*
 * Converts TorlaRoRemoteConfig to and from a JSON object with the keys forYouUrl, httpHost,
 * enabled and moduleId. fromJson scans the keys in any order into four nullable locals and builds
 * the config after endObject. One string adapter serves the three string fields and a boolean
 * adapter serves enabled. Every field is required and non-null, and toJson writes them back in
 * declaration order.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TorlaRoRemoteConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TorlaRoRemoteConfig>() {
    /**
     * These positions are the indices matched in fromJson: 0 forYouUrl, 1 httpHost, 2 enabled, 3
     * moduleId; any other key gives -1.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("forYouUrl", "httpHost", "enabled", "moduleId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "forYouUrl")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "enabled")

    override fun fromJson(reader: JsonReader): TorlaRoRemoteConfig {
        var forYouUrl: String? = null
        var httpHost: String? = null
        var enabled: Boolean? = null
        var moduleId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated key keeps its last value, and a JSON null throws instead of being
                    // stored.
                    forYouUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("forYouUrl", "forYouUrl", reader)
                }
                1 -> {
                    httpHost = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("httpHost", "httpHost", reader)
                }
                2 -> {
                    // A null enabled throws rather than defaulting to false.
                    enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                }
                3 -> {
                    moduleId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleId", "moduleId", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the entire value, including nested objects or arrays, so
                    // unknown keys are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-key checks run in argument order, so an object lacking both httpHost and
        // moduleId reports httpHost.
        return TorlaRoRemoteConfig(
                forYouUrl= forYouUrl ?: throw Util.missingProperty("forYouUrl",
                    "forYouUrl", reader),
                httpHost = httpHost ?: throw Util.missingProperty("httpHost",
                    "httpHost", reader),
                enabled = enabled ?: throw Util.missingProperty("enabled",
                    "enabled", reader),
                moduleId = moduleId ?: throw Util.missingProperty("moduleId",
                    "moduleId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TorlaRoRemoteConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in a fixed order whatever order they were read in, so the output of
        // fromJson followed by toJson can differ textually from the input.
        writer.beginObject()
        writer.name("forYouUrl")
        stringAdapter.toJson(writer, value.forYouUrl)
        writer.name("httpHost")
        stringAdapter.toJson(writer, value.httpHost)
        writer.name("enabled")
        booleanAdapter.toJson(writer, value.enabled)
        writer.name("moduleId")
        stringAdapter.toJson(writer, value.moduleId)
        writer.endObject()
    }

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("TorlaRoRemoteConfig").append(')')
    }
}
