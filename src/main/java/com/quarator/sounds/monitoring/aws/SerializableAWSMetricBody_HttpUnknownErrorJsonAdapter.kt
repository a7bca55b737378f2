/*
 * Reads and writes an HttpUnknownError as a JSON object with Moshi's streaming API. metric,
 * originUrl and httpMethod are required non-null strings, and clientErrorCode is an optional
 * integer. fromJson collects values by option index and ignores unknown keys. It validates the
 * required fields only after endObject. toJson emits all four keys in the same order as options.
 */
package com.quarator.sounds.monitoring.aws

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_HttpUnknownErrorJsonAdapter(moshi: Moshi) : JsonAdapter<SerializableAWSMetricBody.HttpUnknownError>() {

    /**
     * Index 3 maps to clientErrorCode. Keep this order in step with the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("metric", "originUrl", "httpMethod", "clientErrorCode")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "metric")

    /**
     * javaObjectType asks for the boxed Integer adapter, which can carry null, unlike the
     * primitive int adapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "clientErrorCode")

    override fun toString(): String =
        buildString(64) {
            append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.HttpUnknownError")
                .append(')')
        }

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.HttpUnknownError {
        reader.beginObject()
        var metric: String? = null
        var originUrl: String? = null
        var httpMethod: String? = null
        var clientErrorCode: Int? = null
        while (reader.hasNext()) {
            // For {"metric":"m","originUrl":"u","httpMethod":"GET","x":1}, the first three names
            // give 0, 1 and 2. "x" gives -1 and is skipped.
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
                    httpMethod = stringAdapter.fromJson(reader)
                    if (httpMethod == null) {
                        throw Util.unexpectedNull("httpMethod", "httpMethod", reader)
                    }
                }
                3 -> {
                    // No null check here. Both an explicit null and an absent key leave
                    // clientErrorCode null, and the two cases can't be told apart afterwards.
                    clientErrorCode = nullableIntAdapter.fromJson(reader)
                }
                -1 -> {
                    // The unknown name is still pending after selectName, so skipName must run
                    // before skipValue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The required fields throw missingProperty only now, after the whole object has been
        // read. Duplicate keys have already resolved to their last value.
        return SerializableAWSMetricBody.HttpUnknownError(
            metric = metric ?: throw Util.missingProperty("metric", "metric",
                    reader),
            originUrl = originUrl
                    ?: throw Util.missingProperty("originUrl", "originUrl", reader),
            httpMethod = httpMethod
                    ?: throw Util.missingProperty("httpMethod", "httpMethod", reader),
            clientErrorCode = clientErrorCode
        )
    }

    override fun toJson(writer: JsonWriter, value_: SerializableAWSMetricBody.HttpUnknownError?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metric")
        stringAdapter.toJson(writer, value_.metric)
        writer.name("originUrl")
        stringAdapter.toJson(writer, value_.originUrl)
        writer.name("httpMethod")
        stringAdapter.toJson(writer, value_.httpMethod)
        // When clientErrorCode is null, whether this key appears depends on the writer's
        // serializeNulls setting.
        writer.name("clientErrorCode")
        nullableIntAdapter.toJson(writer, value_.clientErrorCode)
        writer.endObject()
    }
}
