/*
 * Reads and writes TorlaRoRemoteConfig as a JSON object with four required keys: three strings and
 * one boolean. fromJson matches each name by index against the prepared options, skips unknown
 * keys together with their values, and stores each value in a nullable local so an absent key can
 * be told from a present one. Only after endObject does it build the config, and it throws on the
 * first absent key in declaration order. toJson writes all four keys in that same order.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class TorlaRoRemoteConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TorlaRoRemoteConfig>() {

    /**
     * Indices 0 to 3 map to the when branches in fromJson, so the order here must match them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("forYouUrl", "httpHost", "enabled", "moduleId")

    /**
     * This String adapter serves forYouUrl, httpHost and moduleId; "forYouUrl" is only the name
     * passed when it is requested.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "forYouUrl")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet(), "enabled")


    override fun fromJson(reader: JsonReader): TorlaRoRemoteConfig {
        reader.beginObject()

        var forYouUrl: String? = null
        var httpHost: String? = null
        var enabled: Boolean? = null
        var moduleId: String? = null

        while (reader.hasNext()) {
            // A key that appears twice overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for a required string throws here instead of being treated as
                    // missing.
                    forYouUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("forYouUrl",
                        "forYouUrl", reader)
                }

                1 -> {
                    httpHost = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("httpHost",
                        "httpHost", reader)
                }

                2 -> {
                    enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
                        "enabled", reader)
                }

                3 -> {
                    moduleId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleId",
                        "moduleId", reader)
                }
            }
        }
        reader.endObject()

        // For an object with no "enabled" key, forYouUrl and httpHost pass and the enabled check
        // throws, so moduleId is never checked.
        return TorlaRoRemoteConfig(
            forYouUrl = forYouUrl ?: throw Util.missingProperty("forYouUrl", "forYouUrl", reader),
            httpHost = httpHost ?: throw Util.missingProperty("httpHost", "httpHost", reader),
            enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
            moduleId = moduleId ?: throw Util.missingProperty("moduleId", "moduleId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TorlaRoRemoteConfig?) {
        // Null is rejected because every field is required; nullSafe() handles null before this is
        // called.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("forYouUrl")
        stringAdapter.toJson(writer, value_.forYouUrl)

        writer.name("httpHost")
        stringAdapter.toJson(writer, value_.httpHost)

        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)

        writer.name("moduleId")
        stringAdapter.toJson(writer, value_.moduleId)
        writer.endObject()
    }

    /**
     * The builder's initial capacity is only a size hint and does not limit the text.
     */
    override fun toString(): String = StringBuilder(53).append("GeneratedJsonAdapter(").append("TorlaRoRemoteConfig").append(')').toString()
}
