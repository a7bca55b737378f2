/*
 * Maps a SerializableAWSMetricBody.HttpInvalidResponseError to and from a JSON object with three
 * required strings, metric, originUrl and httpMethod, plus an optional integer httpErrorCode.
 * Strings go through one shared adapter and the code through a boxed-integer adapter that can
 * carry null. fromJson fills local variables key by key, skips unknown keys and checks the
 * required ones only once the object is closed. toJson always passes all four values to the
 * writer.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_HttpInvalidResponseErrorJsonAdapter(moshi: Moshi) :
        JsonAdapter<SerializableAWSMetricBody.HttpInvalidResponseError>() {
    private val options: JsonReader.Options = JsonReader.Options.of("metric", "originUrl", "httpMethod",
            "httpErrorCode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "metric")

    /**
     * The boxed Integer type lets this adapter yield null, and a value that does not fit an Int
     * makes the read fail.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "httpErrorCode")

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.HttpInvalidResponseError {
        var metric: String? = null
        var originUrl: String? = null
        var httpMethod: String? = null
        var httpErrorCode: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> metric = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metric", "metric", reader)
                1 -> originUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originUrl",
                        "originUrl", reader)
                2 -> httpMethod = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("httpMethod",
                        "httpMethod", reader)
                // Unlike the string keys, this one has no null check, so {"httpErrorCode":null} or
                // a missing key both leave httpErrorCode null, and the constructor accepts that.
                3 -> httpErrorCode = intAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace, so the reader is positioned after this object even
        // when a missing-property error follows.
        reader.endObject()
        return SerializableAWSMetricBody.HttpInvalidResponseError(
                metric = metric ?: throw Util.missingProperty("metric", "metric", reader),
                originUrl = originUrl ?: throw Util.missingProperty("originUrl", "originUrl", reader),
                httpMethod = httpMethod ?: throw Util.missingProperty("httpMethod", "httpMethod", reader),
                httpErrorCode = httpErrorCode
        )
    }

    override fun toJson(writer: JsonWriter, value_: SerializableAWSMetricBody.HttpInvalidResponseError?) {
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
        writer.name("httpErrorCode")
        // A null code is handed to the writer as a JSON null, and whether the key then appears
        // depends on the writer's serializeNulls setting.
        intAdapter.toJson(writer, value_.httpErrorCode)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(72)
            .append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.HttpInvalidResponseError")
            .append(')')
            .toString()
}
