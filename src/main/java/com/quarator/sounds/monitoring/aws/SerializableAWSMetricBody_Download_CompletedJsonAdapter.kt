/*
 * Converts the Download.Completed metric body to and from a JSON object with two required string
 * keys, metric and vpid. Both fields go through one shared String adapter, since they have the
 * same type and nullness. fromJson stores each key in a nullable local, skips unknown keys and
 * builds the body after the object ends. toJson writes metric and then vpid.
 */
package com.quarator.sounds.monitoring.aws

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class SerializableAWSMetricBody_Download_CompletedJsonAdapter(moshi: Moshi) :
  JsonAdapter<SerializableAWSMetricBody.Download.Completed>() {
  private val options: JsonReader.Options = JsonReader.Options.of("metric", "vpid")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "metric")

  public override fun fromJson(reader: JsonReader): SerializableAWSMetricBody.Download.Completed {
    var metric: String? = null
    var vpid: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> metric = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metric", "metric",
            reader)
        // An explicit null for vpid fails here, naming vpid as both the property and the JSON key;
        // a missing vpid key is caught later, when the body is built.
        1 -> vpid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vpid", "vpid",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SerializableAWSMetricBody.Download.Completed(
        metric = metric ?: throw Util.missingProperty("metric", "metric", reader),
        vpid = vpid ?: throw Util.missingProperty("vpid", "vpid", reader)
    )
  }

  public override fun toJson(writer: JsonWriter,
      value_: SerializableAWSMetricBody.Download.Completed?) {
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

  /**
   * The capacity 66 is 21 for the prefix, plus 44 for the nested type name, plus 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(66) {
      append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.Download.Completed").append(')')
      } }
