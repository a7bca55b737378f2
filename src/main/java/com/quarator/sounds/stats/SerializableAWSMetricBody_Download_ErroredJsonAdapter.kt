/*
 * Converts Download.Errored to and from a JSON object with a required metric and vpid plus an
 * optional errorMessage. metric and vpid share one String adapter whose nulls are rejected, while
 * errorMessage has its own adapter whose result may be null. Reading keeps the last value per
 * known key and skips the rest. It checks required fields only after the object closes. Writing
 * emits all three keys in a fixed order.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for SerializableAWSMetricBody.Download.Errored
 */
class SerializableAWSMetricBody_Download_ErroredJsonAdapter(moshi: Moshi) : JsonAdapter<SerializableAWSMetricBody.Download.Errored>() {
    /**
     * The positions 0 to 2 here are the values selectName hands to the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metric", "vpid", "errorMessage")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "metric")
    private val errorMessageAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "errorMessage")

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.Download.Errored {
        reader.beginObject()
        var metric: String? = null
        var vpid: String? = null
        var errorMessage: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> metric = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metric", "metric", reader)
                1 -> vpid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vpid", "vpid", reader)
                // Unlike the two branches above, null is accepted here, and errorMessage is also
                // null when the key is absent.
                2 -> errorMessage = errorMessageAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run metric, then vpid, so when both are absent the error names metric.
        return SerializableAWSMetricBody.Download.Errored(metric = metric
                ?: throw Util.missingProperty("metric", "metric", reader), vpid = vpid
                ?: throw Util.missingProperty("vpid", "vpid", reader), errorMessage = errorMessage)
    }

    override fun toJson(writer: JsonWriter, value: SerializableAWSMetricBody.Download.Errored?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metric")
        this.stringAdapter.toJson(writer, value.metric)
        writer.name("vpid")
        this.stringAdapter.toJson(writer, value.vpid)
        writer.name("errorMessage")
        this.errorMessageAdapter.toJson(writer, value.errorMessage)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 64 is 21 prefix characters, 42 for the type name and one parenthesis.
        return StringBuilder(64).apply { append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.Download.Errored").append(')') }.toString()
    }
}
