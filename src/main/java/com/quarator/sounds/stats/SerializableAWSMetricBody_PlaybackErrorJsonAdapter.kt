/*
 * Maps SerializableAWSMetricBody.PlaybackError to and from a JSON object with the keys metric,
 * errorMessage and vpid. Only metric is required. The other two fields share a nullable String
 * adapter, so they tolerate nulls and absence. Adapters and the key table are fetched from Moshi
 * once, at construction.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_PlaybackErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SerializableAWSMetricBody.PlaybackError>() {
    /**
     * The order here sets the indexes used in fromJson: metric is 0, errorMessage is 1 and vpid is
     * 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metric", "errorMessage",
        "vpid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "metric")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "errorMessage")

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.PlaybackError {
        var metric: String? = null
        var errorMessage: String? = null
        var vpid: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> metric = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("metric", "metric", reader)
                // errorMessage and vpid both use the nullable adapter, so an explicit null simply
                // stores null.
                1 -> errorMessage = nullableStringAdapter.fromJson(reader)
                2 -> vpid = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only metric can fail here. An input of {"metric":"m"} yields errorMessage and vpid both
        // null.
        return SerializableAWSMetricBody.PlaybackError(
                metric = metric ?: throw Util.missingProperty("metric", "metric", reader),
                errorMessage = errorMessage,
                vpid = vpid)
    }

    override fun toJson(
        writer: JsonWriter,
        value: SerializableAWSMetricBody.PlaybackError?
    ) {
        // This throws on a null value. Wrapping the adapter with nullSafe() lets callers write
        // JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metric")
        stringAdapter.toJson(writer, value.metric)
        writer.name("errorMessage")
        nullableStringAdapter.toJson(writer, value.errorMessage)
        writer.name("vpid")
        nullableStringAdapter.toJson(writer, value.vpid)
        writer.endObject()
    }

    /**
     * The capacity of 61 is 21 prefix characters plus 39 for the type name plus 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.PlaybackError").append(')')
    }
}
