/*
 * Serializes SerializableAWSMetricBody.HttpInvalidResponseError as a JSON object with three
 * required strings and an optional integer httpErrorCode. fromJson dispatches on the index from
 * selectName and fills nullable locals. It then builds the value, failing for any absent required
 * string, while httpErrorCode may be absent. toJson writes all four keys in a fixed order, using a
 * string adapter and a nullable Int adapter obtained once from Moshi.
 */
package com.quarator.sounds.monitoring.aws

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_HttpInvalidResponseErrorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SerializableAWSMetricBody.HttpInvalidResponseError>() {
  /**
   * The fourth entry, index 3, is httpErrorCode and is handled by the int adapter rather than the
   * string one.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("metric", "originUrl",
      "httpMethod", "httpErrorCode")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "metric")

  /**
   * Int::class.javaObjectType asks Moshi for the boxed Integer adapter, which tolerates null. The
   * primitive int adapter would throw on a JSON null.
   */
  private val intAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "httpErrorCode")

  override fun toString(): String = buildString(72) {
      append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.HttpInvalidResponseError").append(')') }

  override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.HttpInvalidResponseError {
    var metric: String? = null
    var originUrl: String? = null
    var httpMethod: String? = null
    var httpErrorCode: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> metric = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metric",
            "metric", reader)

        1 -> originUrl = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("originUrl", "originUrl", reader)

        2 -> httpMethod = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("httpMethod", "httpMethod", reader)

        // A missing key or a JSON null leaves httpErrorCode null. A value such as 404 reads as
        // 404, but a non-integer such as 404.5 makes the int adapter fail.
        3 -> httpErrorCode = intAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the three strings are required here; for example,
    // {"metric":"m","originUrl":"u","httpMethod":"GET"} succeeds with httpErrorCode null.
    return SerializableAWSMetricBody.HttpInvalidResponseError(
        metric = metric ?: throw Util.missingProperty("metric", "metric", reader),
        originUrl = originUrl ?: throw Util.missingProperty("originUrl", "originUrl", reader),
        httpMethod = httpMethod ?: throw Util.missingProperty("httpMethod", "httpMethod", reader),
        httpErrorCode = httpErrorCode
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: SerializableAWSMetricBody.HttpInvalidResponseError?) {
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
    // The key is written even when the code is null; with the writer's null serialization turned
    // off, Moshi drops the name together with the null.
    writer.name("httpErrorCode")
    intAdapter.toJson(writer, value_.httpErrorCode)
    writer.endObject()
  }
}
