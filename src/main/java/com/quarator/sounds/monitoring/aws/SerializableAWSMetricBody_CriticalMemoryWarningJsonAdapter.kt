/*
 * Converts the CriticalMemoryWarning metric body to and from a JSON object with a single string
 * key, metric. Reading loops over the object's names, fills metric through a string adapter from
 * Moshi, skips unknown keys and then builds the body. Writing emits the one key.
 */
package com.quarator.sounds.monitoring.aws

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class SerializableAWSMetricBody_CriticalMemoryWarningJsonAdapter(moshi: Moshi) :
  JsonAdapter<SerializableAWSMetricBody.CriticalMemoryWarning>() {
  private val options: JsonReader.Options = JsonReader.Options.of("metric")

  private val metricAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "metric")

  public override fun fromJson(reader: JsonReader):
      SerializableAWSMetricBody.CriticalMemoryWarning {
    var metric: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> metric = metricAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metric", "metric",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A metric key that never appeared fails here as a missing property, which is separate from
    // the unexpected-null failure raised inside the loop for an explicit null.
    return SerializableAWSMetricBody.CriticalMemoryWarning(
        metric = metric ?: throw Util.missingProperty("metric", "metric", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SerializableAWSMetricBody.CriticalMemoryWarning?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("metric")
    metricAdapter.toJson(writer, value_.metric)
    writer.endObject()
  }

  /**
   * The capacity 69 is 21 prefix characters, plus 47 for the nested type name, plus 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(69) {
      append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.CriticalMemoryWarning").append(')')
      } }
