/*
 * Turns a SerializableAWSMetricBody.HttpUnauthorisedError into a JSON object with the required
 * string keys metric, originUrl and httpMethod, and reads such an object back. Reading resolves
 * each key through options, decodes its value with the single string adapter and skips unknown
 * names. Only after the closing brace does it demand all three values and construct the result.
 * Writing rejects a null value and then emits the three keys in order.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_HttpUnauthorisedErrorJsonAdapter(moshi: Moshi) :
        JsonAdapter<SerializableAWSMetricBody.HttpUnauthorisedError>() {
    /**
     * selectName gives 0, 1 or 2 for these names in this order and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metric", "originUrl", "httpMethod")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "metric")

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.HttpUnauthorisedError {
        var metric: String? = null
        var originUrl: String? = null
        var httpMethod: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each name is passed twice to unexpectedNull, once as the property name and once
                // as the JSON name, and here the two are the same.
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
        // The missing checks run in argument order, so when several keys are absent the error
        // names the first of metric, originUrl and httpMethod that is null.
        return SerializableAWSMetricBody.HttpUnauthorisedError(
                metric = metric ?: throw Util.missingProperty("metric", "metric", reader),
                originUrl = originUrl ?: throw Util.missingProperty("originUrl", "originUrl", reader),
                httpMethod = httpMethod ?: throw Util.missingProperty("httpMethod", "httpMethod", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SerializableAWSMetricBody.HttpUnauthorisedError?) {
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
        writer.endObject()
    }

    /**
     * The label wraps the target type's name in GeneratedJsonAdapter(...), and 69 is only the
     * builder's starting capacity.
     */
    override fun toString(): String = StringBuilder(69)
            .append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.HttpUnauthorisedError")
            .append(')')
            .toString()
}
