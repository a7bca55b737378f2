/*
 * Turns a PlaybackError into a JSON object and back with Moshi. Only metric is required.
 * errorMessage and vpid are optional strings that share one nullable adapter. fromJson fills
 * locals by option index, skips unknown names and checks metric only after the object closes.
 * toJson writes metric, errorMessage and vpid in that order.
 */
package com.quarator.sounds.monitoring.aws

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_PlaybackErrorJsonAdapter(moshi: Moshi) : JsonAdapter<SerializableAWSMetricBody.PlaybackError>() {

    /**
     * Index 0 is metric, 1 is errorMessage and 2 is vpid, matching the when branches below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("metric", "errorMessage", "vpid")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "metric")

    /**
     * This adapter is reused for vpid, since both optional fields are plain nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "errorMessage")

    override fun toString(): String =
        buildString(61) {
            append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.PlaybackError")
                .append(')')
        }

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.PlaybackError {
        reader.beginObject()
        var metric: String? = null
        var errorMessage: String? = null
        var vpid: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // metric is the only field whose JSON null raises unexpectedNull. For example,
                    // {"metric":null} fails here, while {"metric":"m","vpid":null} succeeds with
                    // vpid null.
                    metric = stringAdapter.fromJson(reader)
                    if (metric == null) {
                        throw Util.unexpectedNull("metric", "metric", reader)
                    }
                }
                1 -> {
                    errorMessage = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    vpid = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // The name is skipped first because selectName leaves an unmatched name
                    // unconsumed.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If metric never appeared, missingProperty throws. errorMessage and vpid pass through as
        // null when absent.
        return SerializableAWSMetricBody.PlaybackError(
            metric = metric ?: throw Util.missingProperty("metric", "metric",
                    reader),
            errorMessage = errorMessage,
            vpid = vpid
        )
    }

    override fun toJson(writer: JsonWriter, value_: SerializableAWSMetricBody.PlaybackError?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metric")
        stringAdapter.toJson(writer, value_.metric)
        writer.name("errorMessage")
        nullableStringAdapter.toJson(writer, value_.errorMessage)
        writer.name("vpid")
        nullableStringAdapter.toJson(writer, value_.vpid)
        writer.endObject()
    }
}
