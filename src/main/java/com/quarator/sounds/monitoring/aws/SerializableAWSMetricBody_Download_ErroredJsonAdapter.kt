/*
 * Converts SerializableAWSMetricBody.Download.Errored to and from a JSON object with the keys
 * metric, vpid and errorMessage through Moshi. fromJson reads the keys in any order and holds
 * their values in local variables, then builds the value only after the object is closed. toJson
 * writes the three keys in a fixed order, and both directions share the delegate adapters taken
 * from Moshi at construction.
 */
package com.quarator.sounds.monitoring.aws

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_Download_ErroredJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SerializableAWSMetricBody.Download.Errored>() {
  /**
   * selectName returns a position in this list, so 0 is metric, 1 is vpid and 2 is errorMessage,
   * matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("metric", "vpid",
      "errorMessage")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "metric")

  private val errorMessageAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "errorMessage")

  override fun toString(): String = buildString(64) {
      append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.Download.Errored").append(')') }

  override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.Download.Errored {
    var metric: String? = null
    var vpid: String? = null
    var errorMessage: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> metric = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metric",
            "metric", reader)

        1 -> vpid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vpid", "vpid",
            reader)

        // There is no null check here, so an explicit null and an absent key both leave
        // errorMessage null.
        2 -> errorMessage = errorMessageAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required keys are checked only here, so {"errorMessage":"x"} fails with a missing-property
    // error for metric, the first key tested.
    return SerializableAWSMetricBody.Download.Errored(
        metric = metric ?: throw Util.missingProperty("metric", "metric", reader),
        vpid = vpid ?: throw Util.missingProperty("vpid", "vpid", reader),
        errorMessage = errorMessage
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: SerializableAWSMetricBody.Download.Errored?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("metric")
    stringAdapter.toJson(writer, value_.metric)
    writer.name("vpid")
    stringAdapter.toJson(writer, value_.vpid)
    writer.name("errorMessage")
    errorMessageAdapter.toJson(writer, value_.errorMessage)
    writer.endObject()
  }
}
