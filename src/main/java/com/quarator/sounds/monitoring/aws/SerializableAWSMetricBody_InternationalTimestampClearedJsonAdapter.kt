/*
 * Converts SerializableAWSMetricBody.InternationalTimestampCleared to and from a JSON object with
 * a required string "metric" and optional "value" and "unit", using Moshi. fromJson reads the keys
 * in any order and insists only on "metric". "value" and "unit" stay null when they are absent or
 * given as JSON null. toJson writes all three keys in a fixed order.
 */
package com.quarator.sounds.monitoring.aws

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_InternationalTimestampClearedJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SerializableAWSMetricBody.InternationalTimestampCleared>() {
    /**
     * The index of each name here matches the when branches: 0 is "metric", 1 is "value" and 2 is
     * "unit".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metric", "value", "unit")

    private val metricAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "metric",
        )

    /**
     * The boxed Integer type is used so the adapter can return null for "value" instead of
     * requiring a primitive.
     */
    private val valueAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "value",
        )

    private val unitAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "unit",
        )

    override fun toString(): String =
        StringBuilder(77)
            .append("GeneratedJsonAdapter(")
            .append("SerializableAWSMetricBody.InternationalTimestampCleared")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.InternationalTimestampCleared {
        var metric: String? = null
        // Null here covers both a missing key and an explicit JSON null; the result cannot tell
        // them apart.
        var value: Int? = null
        var unit: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // An unknown name stays unread after selectName, so it is skipped before its
                    // value.
                    reader.skipValue()
                }
                0 ->
                    metric =
                        metricAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("metric", "metric", reader)
                // Unlike metric, value and unit have no null check, so a JSON null is stored as
                // is.
                1 -> value = valueAdapter.fromJson(reader)
                2 -> unit = unitAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Example: {"metric":"m","unit":"s"} gives metric "m", value null and unit "s".
        return SerializableAWSMetricBody.InternationalTimestampCleared(
            metric = metric ?: throw Util.missingProperty("metric", "metric", reader),
            value = value,
            unit = unit,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: SerializableAWSMetricBody.InternationalTimestampCleared?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metric")
        metricAdapter.toJson(writer, value_.metric)
        writer.name("value")
        // A null value or unit is handed to the child adapter as is rather than being left out
        // here.
        valueAdapter.toJson(writer, value_.value)
        writer.name("unit")
        unitAdapter.toJson(writer, value_.unit)
        writer.endObject()
    }
}
