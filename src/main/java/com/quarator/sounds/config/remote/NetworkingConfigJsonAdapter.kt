/*
 * Converts NetworkingConfig to and from a JSON object whose only recognised key is safeFailureUrl.
 * fromJson reads the value into a local while scanning the object and builds the config only after
 * endObject. toJson rejects a null value and writes the field back under the same key.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NetworkingConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NetworkingConfig>() {
    /**
     * selectName gives 0 for safeFailureUrl and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("safeFailureUrl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "safeFailureUrl")

    override fun fromJson(reader: JsonReader): NetworkingConfig {
        var safeFailureUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated key overwrites the earlier value, and an explicit JSON null
                    // throws.
                    safeFailureUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "safeFailureUrl", "safeFailureUrl", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue drops the whole value, nested objects included, so extra keys are
                    // ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Throws if the key never appeared, for example when the input is {}.
        return NetworkingConfig(
            safeFailureUrl = safeFailureUrl ?: throw Util.missingProperty("safeFailureUrl",
                "safeFailureUrl", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: NetworkingConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("safeFailureUrl")
        stringAdapter.toJson(writer, value.safeFailureUrl)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("NetworkingConfig").append(')')
    }
}
