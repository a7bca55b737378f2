/*
 * Serialises a PlaybackForegroundServiceStartNotAllowedException as a JSON object whose single
 * required key is metric, and parses it back. fromJson reads any keys, keeps only metric and
 * requires it to be present and non-null. toJson always writes exactly that one key.
 */
package com.quarator.sounds.monitoring.aws

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_PlaybackForegroundServiceStartNotAllowedExceptionJsonAdapter(moshi: Moshi) : JsonAdapter<SerializableAWSMetricBody.PlaybackForegroundServiceStartNotAllowedException>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("metric")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "metric")

    override fun toString(): String =
        buildString(97) {
            append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.PlaybackForegroundServiceStartNotAllowedException")
                .append(')')
        }

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.PlaybackForegroundServiceStartNotAllowedException {
        reader.beginObject()
        var metric: String? = null
        while (reader.hasNext()) {
            // With one option, selectName gives 0 for "metric" and -1 for every other name.
            when (reader.selectName(options)) {
                0 -> {
                    metric = stringAdapter.fromJson(reader)
                    // An explicit null fails here, and a repeated metric key keeps the last value.
                    if (metric == null) {
                        throw Util.unexpectedNull("metric", "metric", reader)
                    }
                }
                -1 -> {
                    // Unknown keys are dropped by skipping the pending name and then its value,
                    // whether that value is a scalar, array or object.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reaching here with metric still null means the key was absent, so missingProperty
        // throws.
        return SerializableAWSMetricBody.PlaybackForegroundServiceStartNotAllowedException(
            metric = metric ?: throw Util.missingProperty("metric", "metric",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SerializableAWSMetricBody.PlaybackForegroundServiceStartNotAllowedException?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metric")
        stringAdapter.toJson(writer, value_.metric)
        writer.endObject()
    }
}
