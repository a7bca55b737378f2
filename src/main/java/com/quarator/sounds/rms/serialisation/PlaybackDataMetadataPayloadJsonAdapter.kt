/*
 * Reads and writes PlaybackDataMetadataPayload as a JSON object with "service_id" and "platform"
 * keys, using Moshi streaming calls. One String adapter, fetched when this adapter is built,
 * handles both fields. fromJson collects each value into a local as keys arrive in any order and
 * ignores unknown keys. It builds the payload only after the object closes. toJson writes the two
 * keys in a fixed order and throws on a null payload.
 */
package com.quarator.sounds.rms.serialisation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

@Suppress("DEPRECATION")
class PlaybackDataMetadataPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlaybackDataMetadataPayload>() {
    /**
     * Order matters: selectName returns 0 for "service_id" and 1 for "platform", matching the when
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("service_id", "platform")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "serviceId",
        )

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): PlaybackDataMetadataPayload {
        reader.beginObject()
        var serviceId: String? = null
        var platform: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null here throws at once, naming both the Kotlin property and
                // the JSON key.
                0 ->
                    serviceId =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "serviceId",
                            "service_id",
                            reader,
                        )
                1 ->
                    platform =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "platform",
                            "platform",
                            reader,
                        )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input {"platform":"x"}, serviceId stays null, so this throws a missing-property
        // error for service_id.
        return PlaybackDataMetadataPayload(
            serviceId =
                serviceId ?: throw Util.missingProperty(
                        "serviceId",
                        "service_id",
                        reader,
                    ),
            platform =
                platform ?: throw Util.missingProperty(
                        "platform",
                        "platform",
                        reader,
                    ),
        )
    }

    @Throws(IOException::class)
    override fun toJson(
        writer: JsonWriter,
        value_: PlaybackDataMetadataPayload?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("service_id")
        stringAdapter.toJson(writer, value_.serviceId)
        writer.name("platform")
        stringAdapter.toJson(writer, value_.platform)
        writer.endObject()
    }

    @OptIn(kotlin.ExperimentalStdlibApi::class)
    override fun toString(): String =
        buildString(49) {
            append("GeneratedJsonAdapter(").append("PlaybackDataMetadataPayload").append(')')
        }
}
