/*
 * Converts SerializableAWSMetricBody.HttpUnknownError to and from a JSON object with the keys
 * metric, originUrl, httpMethod and clientErrorCode. The key table and both value adapters are
 * created once, when the adapter is constructed from the Moshi instance, and reused on every call.
 * fromJson walks the object once and checks required fields only after endObject. toJson writes
 * all four keys in a fixed order.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_HttpUnknownErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SerializableAWSMetricBody.HttpUnknownError>() {
    /**
     * The position of each name here gives the index 0 to 3 that fromJson switches on, so
     * reordering the names means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metric", "originUrl",
        "httpMethod", "clientErrorCode")

    /**
     * One String adapter serves all three required fields. It can return null for a JSON null,
     * which is why every read of a required field is followed by a null check.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "metric")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "clientErrorCode")

    override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.HttpUnknownError {
        var metric: String? = null
        var originUrl: String? = null
        var httpMethod: String? = null
        var clientErrorCode: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> metric = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("metric", "metric", reader)
                1 -> originUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("originUrl", "originUrl", reader)
                2 -> httpMethod = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("httpMethod", "httpMethod", reader)
                // clientErrorCode is optional, so both a JSON null and an absent key leave it
                // null.
                3 -> clientErrorCode = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key present with a null value has already thrown unexpectedNull inside the loop. A key
        // that never appeared throws missingProperty here, once the whole object has been read.
        return SerializableAWSMetricBody.HttpUnknownError(
                metric = metric ?: throw Util.missingProperty("metric", "metric", reader),
                originUrl = originUrl ?: throw Util.missingProperty("originUrl", "originUrl", reader),
                httpMethod = httpMethod ?: throw Util.missingProperty("httpMethod", "httpMethod", reader),
                clientErrorCode = clientErrorCode)
    }

    override fun toJson(
        writer: JsonWriter,
        value: SerializableAWSMetricBody.HttpUnknownError?
    ) {
        if (value == null) {
            // A null value is rejected here, so callers must wrap the adapter with nullSafe() to
            // write null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metric")
        stringAdapter.toJson(writer, value.metric)
        writer.name("originUrl")
        stringAdapter.toJson(writer, value.originUrl)
        writer.name("httpMethod")
        stringAdapter.toJson(writer, value.httpMethod)
        writer.name("clientErrorCode")
        nullableIntAdapter.toJson(writer, value.clientErrorCode)
        writer.endObject()
    }

    /**
     * The capacity of 64 is the exact result length: 21 prefix characters, 42 for the type name
     * and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(64) {
        append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.HttpUnknownError").append(')')
    }
}
