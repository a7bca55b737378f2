/*
 * Reads and writes NetworkingConfig as a JSON object with a single required string,
 * safeFailureUrl, through Moshi's String adapter. fromJson skips unknown names and builds the
 * config only after the object closes.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NetworkingConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NetworkingConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("safeFailureUrl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "safeFailureUrl")

    override fun toString(): String = "GeneratedJsonAdapter(" + "NetworkingConfig" + ")"

    override fun fromJson(reader: JsonReader): NetworkingConfig {
        var safeFailureUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws here, while an absent name is caught after endObject by
                // missingProperty. For duplicate names the last value wins.
                0 -> safeFailureUrl = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("safeFailureUrl", "safeFailureUrl", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NetworkingConfig(
                safeFailureUrl = safeFailureUrl ?:
                        throw Util.missingProperty("safeFailureUrl", "safeFailureUrl", reader)
        )
    }

    /**
     * A null value throws NullPointerException rather than writing JSON null; wrap the adapter
     * with nullSafe() for that.
     */
    override fun toJson(writer: JsonWriter, value: NetworkingConfig?): Unit {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("safeFailureUrl")
        stringAdapter.toJson(writer, value.safeFailureUrl)
        writer.endObject()
    }
}
