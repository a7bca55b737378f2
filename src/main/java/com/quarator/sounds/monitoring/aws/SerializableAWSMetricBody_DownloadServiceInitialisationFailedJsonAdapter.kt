/*
 * Converts the DownloadServiceInitialisationFailed metric body to and from a JSON object with the
 * keys metric and cause. Two separate string adapters are kept because metric is required while
 * cause is nullable. Reading rejects a null or absent metric but accepts any value for cause,
 * including a missing key. Unknown keys are skipped, and writing emits both keys in the order they
 * are listed in options.
 */
package com.quarator.sounds.monitoring.aws

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class SerializableAWSMetricBody_DownloadServiceInitialisationFailedJsonAdapter(moshi:
    Moshi) :
  JsonAdapter<SerializableAWSMetricBody.DownloadServiceInitialisationFailed>() {
  private val options: JsonReader.Options = JsonReader.Options.of("metric", "cause")

  private val metricAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "metric")

  private val causeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cause")

  public override fun fromJson(reader: JsonReader):
      SerializableAWSMetricBody.DownloadServiceInitialisationFailed {
    var metric: String? = null
    var cause: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> metric = metricAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metric", "metric",
            reader)
        // There is no null check here, so an absent or null cause leaves the local null, and that
        // null goes straight to the constructor.
        1 -> cause = causeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SerializableAWSMetricBody.DownloadServiceInitialisationFailed(
        metric = metric ?: throw Util.missingProperty("metric", "metric", reader),
        cause = cause
    )
  }

  public override fun toJson(writer: JsonWriter,
      value_: SerializableAWSMetricBody.DownloadServiceInitialisationFailed?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("metric")
    metricAdapter.toJson(writer, value_.metric)
    writer.name("cause")
    causeAdapter.toJson(writer, value_.cause)
    writer.endObject()
  }

  /**
   * The capacity 83 is 21 for the prefix, plus 61 for the nested type name, plus 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(83) {
      append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.DownloadServiceInitialisationFailed").append(')')
      } }
