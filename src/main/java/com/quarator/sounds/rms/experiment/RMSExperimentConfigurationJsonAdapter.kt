/*
 * Converts RMSExperimentConfiguration to and from a JSON object whose only recognised field is the
 * required string projectId. fromJson scans each name in the object, collects projectId into a
 * nullable local, and builds the value only after endObject, so a missing field is reported once
 * the whole object has been read. toJson always emits the field, and the string itself is handled
 * by the adapter taken from the shared Moshi instance.
 */
package com.quarator.sounds.rms.experiment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RMSExperimentConfigurationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RMSExperimentConfiguration>() {
  private val options: JsonReader.Options = JsonReader.Options.of("projectId")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "projectId")

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): RMSExperimentConfiguration {
    return reader.run {
      var projectId: String? = null
      beginObject()
      while (hasNext()) {
        // Index 0 is projectId, and if the key appears twice the later value overwrites the
        // earlier one.
        when (selectName(options)) {
          0 -> projectId = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("projectId",
              "projectId", this)
          -1 -> {
            // Unknown name, skip it.
            skipName()
            skipValue()
          }
        }
      }
      endObject()
      RMSExperimentConfiguration(
          projectId = projectId ?: throw Util.missingProperty("projectId", "projectId", this)
      )
    }
  }

  override fun toJson(writer: JsonWriter,
      value_: RMSExperimentConfiguration?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
      beginObject()
      writer.name("projectId")
      stringAdapter.toJson(this, value_.projectId)
      endObject()
    }
  }

  override fun toString(): String = buildString(48) {
    append("GeneratedJsonAdapter(").append("RMSExperimentConfiguration").append(')')
  }
}
