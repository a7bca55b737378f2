/*
 * Reads and writes SerializableAWSMetricBody.Download.Started as a JSON object with two required
 * string keys, metric and vpid. fromJson accepts the keys in any order and keeps them in nullable
 * locals until the object ends, then constructs the value; toJson writes metric and then vpid. One
 * string adapter, taken from Moshi at construction, serves both fields in both directions.
 */
package com.quarator.sounds.monitoring.aws

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SerializableAWSMetricBody_Download_StartedJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SerializableAWSMetricBody.Download.Started>() {
  /**
   * Index 0 is metric and index 1 is vpid, which is the order the when branches below rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("metric", "vpid")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "metric")

  override fun toString(): String = buildString(64) {
      append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.Download.Started").append(')') }

  override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.Download.Started {
    var metric: String? = null
    var vpid: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> metric = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metric",
            "metric", reader)

        // A repeated key overwrites the earlier value, so {"vpid":"a","vpid":"b"} yields vpid "b".
        1 -> vpid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vpid", "vpid",
            reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unknown key is skipped along with its whole value, nested objects included, so
          // extra fields never fail the read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SerializableAWSMetricBody.Download.Started(
        metric = metric ?: throw Util.missingProperty("metric", "metric", reader),
        vpid = vpid ?: throw Util.missingProperty("vpid", "vpid", reader)
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: SerializableAWSMetricBody.Download.Started?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("metric")
    stringAdapter.toJson(writer, value_.metric)
    writer.name("vpid")
    stringAdapter.toJson(writer, value_.vpid)
    writer.endObject()
  }
}
