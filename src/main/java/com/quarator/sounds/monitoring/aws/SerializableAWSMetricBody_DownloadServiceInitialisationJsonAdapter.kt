/*
 * Converts the DownloadServiceInitialisation metric body to and from a JSON object whose one
 * required key is metric. fromJson starts with metric set to null and fills it when selectName
 * matches index 0. It discards all other pairs and builds the body only after endObject, so a
 * missing key is reported at the end rather than when it would first be seen. toJson writes the
 * same single key and throws on a null value.
 */
package com.quarator.sounds.monitoring.aws

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class SerializableAWSMetricBody_DownloadServiceInitialisationJsonAdapter(moshi: Moshi) :
  JsonAdapter<SerializableAWSMetricBody.DownloadServiceInitialisation>() {
  private val options: JsonReader.Options = JsonReader.Options.of("metric")

  private val metricAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "metric")

  public override fun fromJson(reader: JsonReader):
      SerializableAWSMetricBody.DownloadServiceInitialisation {
    var metric: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> metric = metricAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metric", "metric",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value leaves the reader on the next name, so extra fields sent alongside
          // metric are ignored instead of breaking the loop.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SerializableAWSMetricBody.DownloadServiceInitialisation(
        metric = metric ?: throw Util.missingProperty("metric", "metric", reader)
    )
  }

  public override fun toJson(writer: JsonWriter,
      value_: SerializableAWSMetricBody.DownloadServiceInitialisation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("metric")
    metricAdapter.toJson(writer, value_.metric)
    writer.endObject()
  }

  public override fun toString(): String = buildString(77) {
      append("GeneratedJsonAdapter(").append("SerializableAWSMetricBody.DownloadServiceInitialisation").append(')')
      } }
