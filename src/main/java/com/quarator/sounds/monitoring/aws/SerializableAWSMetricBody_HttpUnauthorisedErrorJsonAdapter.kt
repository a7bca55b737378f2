/*
 * Converts an HttpUnauthorisedError to and from a JSON object through Moshi's streaming reader and
 * writer. fromJson matches each name against options, keeps the last value seen for each key, and
 * builds the value only after the object closes. It fails if any of the three required strings is
 * null or absent. toJson writes the same three keys, so its output reads back through fromJson.
 */
package com.quarator.sounds.monitoring.aws

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_HttpUnauthorisedErrorJsonAdapter(moshi: Moshi) : JsonAdapter<SerializableAWSMetricBody.HttpUnauthorisedError>() {

    /**
     * Each name's position here is the index that selectName returns, so the when branches 0, 1
     * and 2 in fromJson depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("metric", "originUrl", "httpMethod")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "metric")

    /**
     * The capacity 69 equals the 21 + 47 + 1 characters appended, so the builder never has to
     * grow.
     */
    override fun toString(): String =
        buildString(69) {
            append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.HttpUnauthorisedError")
                .append(')')
        }

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.HttpUnauthorisedError {
        reader.beginObject()
        var metric: String? = null
        var originUrl: String? = null
        var httpMethod: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    metric = stringAdapter.fromJson(reader)
                    // An explicit JSON null fails at once with the reader's path. A repeated key
                    // just overwrites the earlier value.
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
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value must be skipped or the loop would not advance.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and missingProperty throws rather than
        // building a partial object.
        return SerializableAWSMetricBody.HttpUnauthorisedError(
            metric = metric ?: throw Util.missingProperty("metric", "metric",
                    reader),
            originUrl = originUrl
                    ?: throw Util.missingProperty("originUrl", "originUrl", reader),
            httpMethod = httpMethod
                    ?: throw Util.missingProperty("httpMethod", "httpMethod", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SerializableAWSMetricBody.HttpUnauthorisedError?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in this fixed order, although fromJson accepts them in any order.
        writer.beginObject()
        writer.name("metric")
        stringAdapter.toJson(writer, value_.metric)
        writer.name("originUrl")
        stringAdapter.toJson(writer, value_.originUrl)
        writer.name("httpMethod")
        stringAdapter.toJson(writer, value_.httpMethod)
        writer.endObject()
    }
}
