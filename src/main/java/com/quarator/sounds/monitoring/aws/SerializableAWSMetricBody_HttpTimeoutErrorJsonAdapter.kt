/*
 * Converts SerializableAWSMetricBody.HttpTimeoutError to and from a JSON object with the required
 * string keys metric, originUrl and httpMethod. fromJson scans the keys in any order into nullable
 * locals and skips unknown ones, then validates and constructs the value after endObject. toJson
 * writes the three keys in a fixed order with the same string adapter.
 */
package com.quarator.sounds.monitoring.aws

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_HttpTimeoutErrorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SerializableAWSMetricBody.HttpTimeoutError>() {
  /**
   * The list positions 0, 1 and 2 are the values the when branches in fromJson test for.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("metric", "originUrl",
      "httpMethod")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "metric")

  override fun toString(): String = buildString(64) {
      append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.HttpTimeoutError").append(')') }

  override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.HttpTimeoutError {
    var metric: String? = null
    var originUrl: String? = null
    var httpMethod: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> metric = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metric",
            "metric", reader)

        1 -> originUrl = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("originUrl", "originUrl", reader)

        // A present null is rejected here with the field's name. A missing httpMethod is caught
        // later, at construction.
        2 -> httpMethod = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("httpMethod", "httpMethod", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value of the unrecognised key, so the next hasNext call
          // sees the following key or the end of the object.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each missing required key throws a missing-property error; an empty object {} fails on
    // metric first.
    return SerializableAWSMetricBody.HttpTimeoutError(
        metric = metric ?: throw Util.missingProperty("metric", "metric", reader),
        originUrl = originUrl ?: throw Util.missingProperty("originUrl", "originUrl", reader),
        httpMethod = httpMethod ?: throw Util.missingProperty("httpMethod", "httpMethod", reader)
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: SerializableAWSMetricBody.HttpTimeoutError?) {
    // This adapter never writes a JSON null itself; a nullable value needs the nullSafe() wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("metric")
    stringAdapter.toJson(writer, value_.metric)
    writer.name("originUrl")
    stringAdapter.toJson(writer, value_.originUrl)
    writer.name("httpMethod")
    stringAdapter.toJson(writer, value_.httpMethod)
    writer.endObject()
  }
}
