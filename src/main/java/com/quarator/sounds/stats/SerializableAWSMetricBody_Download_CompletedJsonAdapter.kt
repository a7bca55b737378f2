/*
 * Converts Download.Completed to and from a JSON object holding two required strings, metric and
 * vpid. A single String adapter serves both fields on read and write, since they share a type.
 * Reading fails when either key is null or absent and ignores unknown keys. Writing emits metric,
 * then vpid.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for SerializableAWSMetricBody.Download.Completed
 */
class SerializableAWSMetricBody_Download_CompletedJsonAdapter(moshi: Moshi) : JsonAdapter<SerializableAWSMetricBody.Download.Completed>() {
    private val options: JsonReader.Options = JsonReader.Options.of("metric", "vpid")
    /**
     * Although it is requested under the name metric, this adapter also reads and writes vpid.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "metric")

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.Download.Completed {
        reader.beginObject()
        var metric: String? = null
        var vpid: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> metric = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metric", "metric", reader)
                // A JSON null for vpid fails here rather than falling through to the
                // missing-property check below.
                1 -> vpid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vpid", "vpid", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // metric is checked before vpid, so an object lacking both is reported as missing metric.
        return SerializableAWSMetricBody.Download.Completed(metric = metric
                ?: throw Util.missingProperty("metric", "metric", reader), vpid = vpid
                ?: throw Util.missingProperty("vpid", "vpid", reader))
    }

    override fun toJson(writer: JsonWriter, value: SerializableAWSMetricBody.Download.Completed?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metric")
        this.stringAdapter.toJson(writer, value.metric)
        writer.name("vpid")
        this.stringAdapter.toJson(writer, value.vpid)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 66 is 21 prefix characters, 44 for the type name and one parenthesis.
        return StringBuilder(66).apply { append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.Download.Completed").append(')') }.toString()
    }
}
