/*
 * Serialises a SerializableAWSMetricBody.HttpTimeoutError as a JSON object with three required
 * string keys, metric, originUrl and httpMethod, and parses it back. Parsing walks the object
 * once, matching names through options, storing each value and discarding unknown keys. It then
 * checks that every required value arrived before constructing the result. Writing needs a
 * non-null value and emits the keys in a fixed order.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_HttpTimeoutErrorJsonAdapter(moshi: Moshi) :
        JsonAdapter<SerializableAWSMetricBody.HttpTimeoutError>() {
    /**
     * Position in this list is the number selectName returns, so it must stay aligned with the
     * when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metric", "originUrl", "httpMethod")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "metric")

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.HttpTimeoutError {
        var metric: String? = null
        var originUrl: String? = null
        var httpMethod: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key occurs twice, the later value overwrites the earlier one, so
                // {"metric":"a","metric":"b"} yields metric b.
                0 -> metric = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metric", "metric", reader)
                1 -> originUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originUrl",
                        "originUrl", reader)
                2 -> httpMethod = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("httpMethod",
                        "httpMethod", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SerializableAWSMetricBody.HttpTimeoutError(
                metric = metric ?: throw Util.missingProperty("metric", "metric", reader),
                originUrl = originUrl ?: throw Util.missingProperty("originUrl", "originUrl", reader),
                httpMethod = httpMethod ?: throw Util.missingProperty("httpMethod", "httpMethod", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SerializableAWSMetricBody.HttpTimeoutError?) {
        // A null value is refused with a NullPointerException, and callers that need JSON null
        // must wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written as metric, originUrl, httpMethod whatever order they had when read.
        writer.beginObject()
        writer.name("metric")
        stringAdapter.toJson(writer, value_.metric)
        writer.name("originUrl")
        stringAdapter.toJson(writer, value_.originUrl)
        writer.name("httpMethod")
        stringAdapter.toJson(writer, value_.httpMethod)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(64)
            .append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.HttpTimeoutError")
            .append(')')
            .toString()
}
