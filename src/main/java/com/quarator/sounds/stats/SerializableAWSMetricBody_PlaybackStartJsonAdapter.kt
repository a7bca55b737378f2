/*
 * Serializes SerializableAWSMetricBody.PlaybackStart as a JSON object whose only known key is
 * metric. Any other keys are skipped when reading.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_PlaybackStartJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SerializableAWSMetricBody.PlaybackStart>() {
    /**
     * The single name means selectName returns 0 for metric and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metric")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "metric")

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.PlaybackStart {
        var metric: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws at once, and a repeated metric key overwrites the
                // earlier value.
                0 -> metric = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("metric", "metric", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If no metric key was read, for example from {}, missingProperty throws after the object
        // is closed.
        return SerializableAWSMetricBody.PlaybackStart(
                metric = metric ?: throw Util.missingProperty("metric", "metric", reader))
    }

    override fun toJson(
        writer: JsonWriter,
        value: SerializableAWSMetricBody.PlaybackStart?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metric")
        stringAdapter.toJson(writer, value.metric)
        writer.endObject()
    }

    /**
     * The capacity of 61 matches 21 prefix characters, 39 for the type name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.PlaybackStart").append(')')
    }
}
