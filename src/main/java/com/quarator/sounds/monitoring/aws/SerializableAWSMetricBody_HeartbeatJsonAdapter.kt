/*
 * Decodes and encodes Heartbeat by hand with Moshi's streaming reader and writer, and passes the
 * metric value to the String adapter that Moshi supplies. The Options table is built once, so
 * selectName can match each key by index: 0 for metric and -1 for any other name.
 */
package com.quarator.sounds.monitoring.aws

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Maps Heartbeat to an object with a single required metric string. Other keys are ignored.
 */
class SerializableAWSMetricBody_HeartbeatJsonAdapter(moshi: Moshi) : JsonAdapter<SerializableAWSMetricBody.Heartbeat>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("metric")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "metric")

    override fun toString(): String =
        buildString(57) {
            append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.Heartbeat")
                .append(')')
        }

    /**
     * A missing metric is caught in two places. An explicit null fails at once, while an object
     * with no metric key, such as {}, fails only after endObject, as a missing property.
     */
    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.Heartbeat {
        reader.beginObject()
        var metric: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated metric key keeps the last value.
                    metric = stringAdapter.fromJson(reader)
                    if (metric == null) {
                        // An explicit null is rejected here, before the object ends.
                        throw Util.unexpectedNull("metric", "metric", reader)
                    }
                }
                -1 -> {
                    // skipValue drops the unknown key's whole value, including nested objects and
                    // arrays.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SerializableAWSMetricBody.Heartbeat(
            metric = metric ?: throw Util.missingProperty("metric", "metric",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SerializableAWSMetricBody.Heartbeat?) {
        // Use nullSafe() to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output always has exactly one key, metric.
        writer.beginObject()
        writer.name("metric")
        stringAdapter.toJson(writer, value_.metric)
        writer.endObject()
    }
}
