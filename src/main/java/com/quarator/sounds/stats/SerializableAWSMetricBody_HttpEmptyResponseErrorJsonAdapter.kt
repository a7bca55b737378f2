/*
 * Reads and writes a SerializableAWSMetricBody.HttpEmptyResponseError as a JSON object whose three
 * keys, metric, originUrl and httpMethod, are all required strings. fromJson collects each value
 * into a local nullable variable, skips any key it does not know, closes the object and then
 * builds the value, throwing for any required key that never arrived. toJson writes the same three
 * keys back in a fixed order and refuses a null value.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_HttpEmptyResponseErrorJsonAdapter(moshi: Moshi) :
        JsonAdapter<SerializableAWSMetricBody.HttpEmptyResponseError>() {
    /**
     * The indices 0 to 2 that selectName returns refer to this list, so adding or reordering names
     * means renumbering the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metric", "originUrl", "httpMethod")

    /**
     * One string adapter serves all three keys, and the third argument is only the field name used
     * in error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "metric")

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.HttpEmptyResponseError {
        var metric: String? = null
        var originUrl: String? = null
        var httpMethod: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> metric = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metric", "metric", reader)
                1 -> originUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originUrl",
                        "originUrl", reader)
                2 -> httpMethod = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("httpMethod",
                        "httpMethod", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes a whole nested value, so an unknown entry like
                    // "extra":{"a":[1]} leaves the reader at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required keys are checked only after endObject, so with
        // {"metric":"m","httpMethod":"GET"} originUrl is still null and missingProperty is thrown
        // naming originUrl.
        return SerializableAWSMetricBody.HttpEmptyResponseError(
                metric = metric ?: throw Util.missingProperty("metric", "metric", reader),
                originUrl = originUrl ?: throw Util.missingProperty("originUrl", "originUrl", reader),
                httpMethod = httpMethod ?: throw Util.missingProperty("httpMethod", "httpMethod", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SerializableAWSMetricBody.HttpEmptyResponseError?) {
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

    override fun toString(): String = StringBuilder(70)
            .append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.HttpEmptyResponseError")
            .append(')')
            .toString()
}
