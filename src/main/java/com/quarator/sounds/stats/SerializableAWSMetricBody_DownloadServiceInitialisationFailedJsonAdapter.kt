/*
 * Converts DownloadServiceInitialisationFailed to and from a JSON object with a required metric
 * and an optional cause. Reading loops over the object's keys and fails on a null or absent
 * metric. A cause that is null or missing is left null, and any other key is skipped. Writing
 * always emits metric, then cause.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for SerializableAWSMetricBody.DownloadServiceInitialisationFailed
 */
class SerializableAWSMetricBody_DownloadServiceInitialisationFailedJsonAdapter(moshi: Moshi) : JsonAdapter<SerializableAWSMetricBody.DownloadServiceInitialisationFailed>() {
    /**
     * Index 0 maps to metric and index 1 to cause in the selectName branches below, so reordering
     * these names means reordering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metric", "cause")
    private val metricAdapter = moshi.adapter<String>(String::class.java, emptySet(), "metric")
    private val causeAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "cause")

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.DownloadServiceInitialisationFailed {
        reader.beginObject()
        var metric: String? = null
        var cause: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> metric = metricAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metric", "metric", reader)
                1 -> cause = causeAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject runs before the required-field check, so a missing metric is reported only
        // after the whole object has been consumed.
        reader.endObject()
        return SerializableAWSMetricBody.DownloadServiceInitialisationFailed(metric = metric
                ?: throw Util.missingProperty("metric", "metric", reader), cause = cause)
    }

    override fun toJson(writer: JsonWriter, value: SerializableAWSMetricBody.DownloadServiceInitialisationFailed?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metric")
        this.metricAdapter.toJson(writer, value.metric)
        writer.name("cause")
        this.causeAdapter.toJson(writer, value.cause)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 83 matches the result: 21 prefix characters, 61 for the nested type name
        // and one parenthesis.
        return StringBuilder(83).apply { append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.DownloadServiceInitialisationFailed").append(')') }.toString()
    }
}
