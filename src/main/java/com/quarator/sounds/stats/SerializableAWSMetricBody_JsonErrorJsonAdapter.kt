/*
 * Reads and writes SerializableAWSMetricBody.JsonError as a JSON object with the keys metric,
 * originUrl and errorMessage. The key table and the two String adapters are built once at
 * construction. fromJson rejects explicit nulls for the two required keys while reading and
 * rejects missing ones after endObject. toJson always emits all three keys in the same order.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_JsonErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SerializableAWSMetricBody.JsonError>() {
    /**
     * fromJson switches on each name's index in this table, where metric is 0, originUrl is 1 and
     * errorMessage is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metric", "originUrl",
        "errorMessage")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "metric")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "errorMessage")

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.JsonError {
        var metric: String? = null
        var originUrl: String? = null
        var errorMessage: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> metric = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("metric", "metric", reader)
                1 -> originUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("originUrl", "originUrl", reader)
                // errorMessage is the only optional field, so a JSON null or a missing key leaves
                // it null without throwing.
                2 -> errorMessage = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Unknown keys have been skipped by this point. Only metric and originUrl are required, so
        // JSON such as {"metric":"m","originUrl":"u"} succeeds with errorMessage set to null.
        return SerializableAWSMetricBody.JsonError(
                metric = metric ?: throw Util.missingProperty("metric", "metric", reader),
                originUrl = originUrl ?: throw Util.missingProperty("originUrl", "originUrl", reader),
                errorMessage = errorMessage)
    }

    override fun toJson(
        writer: JsonWriter,
        value: SerializableAWSMetricBody.JsonError?
    ) {
        if (value == null) {
            // Null input is refused instead of being written as a JSON null. The nullSafe()
            // wrapper handles that case.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metric")
        stringAdapter.toJson(writer, value.metric)
        writer.name("originUrl")
        stringAdapter.toJson(writer, value.originUrl)
        writer.name("errorMessage")
        nullableStringAdapter.toJson(writer, value.errorMessage)
        writer.endObject()
    }

    /**
     * The capacity of 57 equals 21 prefix characters plus 35 for the type name plus 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(57) {
        append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.JsonError").append(')')
    }
}
