/*
 * Maps SerializableAWSMetricBody.HttpEmptyResponseError to and from a JSON object whose three
 * string keys, metric, originUrl and httpMethod, are all required. fromJson collects the keys in
 * any order into locals and checks for absent ones only after the closing brace. toJson emits the
 * keys in declaration order through the one shared string adapter.
 */
package com.quarator.sounds.monitoring.aws

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_HttpEmptyResponseErrorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SerializableAWSMetricBody.HttpEmptyResponseError>() {
  private val options: JsonReader.Options = JsonReader.Options.of("metric", "originUrl",
      "httpMethod")

  /**
   * A single non-null String adapter covers all three fields because none of them may be null.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "metric")

  override fun toString(): String = buildString(70) {
      append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.HttpEmptyResponseError").append(')') }

  override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.HttpEmptyResponseError {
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

        // An explicit JSON null fails at once with unexpectedNull. An absent key is reported only
        // when the value is constructed.
        2 -> httpMethod = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("httpMethod", "httpMethod", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in the order metric, originUrl, httpMethod, so an object missing both
    // originUrl and httpMethod reports originUrl.
    return SerializableAWSMetricBody.HttpEmptyResponseError(
        metric = metric ?: throw Util.missingProperty("metric", "metric", reader),
        originUrl = originUrl ?: throw Util.missingProperty("originUrl", "originUrl", reader),
        httpMethod = httpMethod ?: throw Util.missingProperty("httpMethod", "httpMethod", reader)
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: SerializableAWSMetricBody.HttpEmptyResponseError?) {
    // A null value is rejected outright; callers that need to write null must wrap the adapter
    // with nullSafe().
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
