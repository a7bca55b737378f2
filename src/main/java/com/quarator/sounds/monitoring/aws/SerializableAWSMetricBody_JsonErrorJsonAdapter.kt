/*
 * Maps a JsonError to and from a JSON object using Moshi. metric and originUrl must be present and
 * non-null, and errorMessage may be null or missing. fromJson reads names by option index, drops
 * unknown keys and checks the required fields after the object ends. toJson writes the three keys
 * in options order.
 */
package com.quarator.sounds.monitoring.aws

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_JsonErrorJsonAdapter(moshi: Moshi) : JsonAdapter<SerializableAWSMetricBody.JsonError>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("metric", "originUrl", "errorMessage")

    /**
     * stringAdapter and nullableStringAdapter come from the same String lookup. They differ only
     * in the nullability that the Kotlin type lets each call site accept.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "metric")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "errorMessage")

    override fun toString(): String =
        buildString(57) {
            append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.JsonError").append(')')
        }

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.JsonError {
        reader.beginObject()
        var metric: String? = null
        var originUrl: String? = null
        var errorMessage: String? = null
        while (reader.hasNext()) {
            // Names are matched by their position in options: 0 is metric, 1 is originUrl and 2 is
            // errorMessage.
            when (reader.selectName(options)) {
                0 -> {
                    metric = stringAdapter.fromJson(reader)
                    if (metric == null) {
                        throw Util.unexpectedNull("metric", "metric", reader)
                    }
                }
                1 -> {
                    originUrl = stringAdapter.fromJson(reader)
                    if (originUrl == null) {
                        throw Util.unexpectedNull("originUrl", "originUrl", reader)
                    }
                }
                2 -> {
                    // errorMessage accepts null, so a JSON null and a missing key both yield null.
                    errorMessage = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Skipping both the unknown name and its value keeps the reader aligned for
                    // the next hasNext check.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // metric and originUrl are checked here, after endObject, so an absent key is reported
        // only once the whole object has been consumed.
        return SerializableAWSMetricBody.JsonError(
            metric = metric ?: throw Util.missingProperty("metric", "metric",
                    reader),
            originUrl = originUrl
                    ?: throw Util.missingProperty("originUrl", "originUrl", reader),
            errorMessage = errorMessage
        )
    }

    override fun toJson(writer: JsonWriter, value_: SerializableAWSMetricBody.JsonError?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metric")
        stringAdapter.toJson(writer, value_.metric)
        writer.name("originUrl")
        stringAdapter.toJson(writer, value_.originUrl)
        writer.name("errorMessage")
        // A null errorMessage is passed to the writer, which may omit the pair unless
        // serializeNulls is on.
        nullableStringAdapter.toJson(writer, value_.errorMessage)
        writer.endObject()
    }
}
