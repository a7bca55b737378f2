/*
 * Converts DownloadServiceInitialisation, whose only field is metric, to and from a one-key JSON
 * object. Reading requires metric to be present and non-null and discards every other key with its
 * value. If the key repeats, the last metric wins. Writing emits just that key.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for SerializableAWSMetricBody.DownloadServiceInitialisation
 */
class SerializableAWSMetricBody_DownloadServiceInitialisationJsonAdapter(moshi: Moshi) : JsonAdapter<SerializableAWSMetricBody.DownloadServiceInitialisation>() {
    private val options: JsonReader.Options = JsonReader.Options.of("metric")
    private val metricAdapter = moshi.adapter<String>(String::class.java, emptySet(), "metric")

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.DownloadServiceInitialisation {
        reader.beginObject()
        var metric: String? = null

        // For {"metric":"a","extra":1}, the loop reads a, then selectName gives -1 for extra, so
        // both that name and the value 1 are skipped.
        while (reader.hasNext()) { 
            when (reader.selectName(options)) {
                0 -> metric = metricAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metric", "metric", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object with no metric key, such as {}, fails here instead of producing an instance.
        return SerializableAWSMetricBody.DownloadServiceInitialisation(metric = metric
                ?: throw Util.missingProperty("metric", "metric", reader))
    }

    override fun toJson(writer: JsonWriter, value: SerializableAWSMetricBody.DownloadServiceInitialisation?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metric")
        this.metricAdapter.toJson(writer, value.metric)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 77 is exactly 21 prefix characters, 55 for the type name and one
        // parenthesis.
        return StringBuilder(77).apply { append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.DownloadServiceInitialisation").append(')') }.toString()
    }
}
