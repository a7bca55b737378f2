/*
 * Converts a SerializableAWSMetricBody.Download.Started to and from a JSON object with two
 * required string keys, metric and vpid. Reading matches each key through options by index and
 * decodes both values with one shared string adapter, while writing emits both keys in a fixed
 * order. Both methods assume a non-null value. A read fails unless both keys appear with non-null
 * strings.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_Download_StartedJsonAdapter(moshi: Moshi) : JsonAdapter<SerializableAWSMetricBody.Download.Started>() {
    /**
     * selectName returns a key's position in this list, or -1 for a name not in it, so the order
     * here must match the numbered when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metric", "vpid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "metric")

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.Download.Started {
        var metric: String? = null
        var vpid: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with a JSON null fails here at once, before the rest of the object
                // is read, while an absent key fails only after endObject.
                0 -> metric = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metric", "metric", reader)
                1 -> vpid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vpid", "vpid", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SerializableAWSMetricBody.Download.Started(
                metric = metric ?: throw Util.missingProperty("metric", "metric", reader),
                vpid = vpid ?: throw Util.missingProperty("vpid", "vpid", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SerializableAWSMetricBody.Download.Started?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metric")
        stringAdapter.toJson(writer, value_.metric)
        writer.name("vpid")
        stringAdapter.toJson(writer, value_.vpid)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(64)
        .append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.Download.Started")
        .append(')')
        .toString()
}
