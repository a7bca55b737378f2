/*
 * Converts SerializableAWSMetricBody.InternationalBasedLaunch to and from a JSON object with a
 * single required string, "metric", using Moshi. fromJson skips every other key, rejects a null
 * "metric", and throws if the key never appears; toJson writes only that key.
 */
package com.quarator.sounds.monitoring.aws

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_InternationalBasedLaunchJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SerializableAWSMetricBody.InternationalBasedLaunch>() {
    /**
     * Only "metric" is matched, at index 0; selectName returns -1 for every other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metric")

    private val metricAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "metric",
        )

    override fun toString(): String =
        StringBuilder(72)
            .append("GeneratedJsonAdapter(")
            .append("SerializableAWSMetricBody.InternationalBasedLaunch")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.InternationalBasedLaunch {
        var metric: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name is skipped before
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
                // If "metric" repeats, the last value read replaces the earlier ones.
                0 ->
                    metric =
                        metricAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("metric", "metric", reader)
            }
        }
        reader.endObject()
        // An empty object {} reaches this point with metric still null and fails with a
        // missing-property error.
        return SerializableAWSMetricBody.InternationalBasedLaunch(
            metric = metric ?: throw Util.missingProperty("metric", "metric", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: SerializableAWSMetricBody.InternationalBasedLaunch?,
    ) {
        if (value_ == null) {
            // Writing null directly is an error; wrap with nullSafe to permit it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metric")
        metricAdapter.toJson(writer, value_.metric)
        writer.endObject()
    }
}
