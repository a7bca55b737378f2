/*
 * Converts SerializableAWSMetricBody.AppLaunchWithLocation to and from a JSON object with a string
 * "metric" and a boolean "isInternational", using Moshi. Both keys are required. fromJson collects
 * them in any order, rejects a JSON null for either as soon as it is read, and throws if either is
 * still missing when the object ends. toJson always writes "metric" first and then
 * "isInternational".
 */
package com.quarator.sounds.monitoring.aws

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_AppLaunchWithLocationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SerializableAWSMetricBody.AppLaunchWithLocation>() {
    /**
     * Position in this list is the index selectName returns, which the when branches below match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metric", "isInternational")

    private val metricAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "metric",
        )

    private val isInternationalAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "isInternational",
        )

    override fun toString(): String =
        StringBuilder(69)
            .append("GeneratedJsonAdapter(")
            .append("SerializableAWSMetricBody.AppLaunchWithLocation")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.AppLaunchWithLocation {
        var metric: String? = null
        // These stay nullable so a key never seen can be told apart from one that was read.
        var isInternational: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are left unconsumed by selectName, so skipName must run before
                    // skipValue; extra keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                    metric =
                        metricAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("metric", "metric", reader)
                // A repeated key overwrites the earlier value, and a JSON null fails immediately.
                1 ->
                    isInternational =
                        isInternationalAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isInternational", "isInternational", reader)
            }
        }
        reader.endObject()
        // If a property is missing, for example in {"metric":"x"}, a missing-property error names
        // isInternational.
        return SerializableAWSMetricBody.AppLaunchWithLocation(
            metric = metric ?: throw Util.missingProperty("metric", "metric", reader),
            isInternational = isInternational ?: throw Util.missingProperty("isInternational", "isInternational", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: SerializableAWSMetricBody.AppLaunchWithLocation?,
    ) {
        if (value_ == null) {
            // Null is refused; callers that need it wrap this adapter with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metric")
        metricAdapter.toJson(writer, value_.metric)
        writer.name("isInternational")
        isInternationalAdapter.toJson(writer, value_.isInternational)
        writer.endObject()
    }
}
