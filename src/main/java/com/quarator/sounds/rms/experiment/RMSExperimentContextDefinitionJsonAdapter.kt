/*
 * Converts RMSExperimentContextDefinition to and from a JSON object with four required fields,
 * each handled by a delegate adapter built once from the Moshi instance. fromJson reads the fields
 * in any order into nullable locals and skips unknown names. Only after endObject does it check
 * that every field was seen, so a JSON null fails at the read while an absent key fails at
 * construction. toJson writes the four fields in declaration order.
 */
package com.quarator.sounds.rms.experiment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RMSExperimentContextDefinitionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RMSExperimentContextDefinition>() {
  /**
   * The position of each name here is the index that selectName returns, so the branches in
   * fromJson must keep this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("experimentConfiguration",
      "experimentMapping", "experimentDefinitions", "trackingConfiguration")

  private val experimentConfigurationAdapter: JsonAdapter<RMSExperimentConfiguration>
      = moshi.adapter(RMSExperimentConfiguration::class.java, emptySet(), "experimentConfiguration")

  /**
   * Types.newParameterizedType keeps the element type, so Moshi picks an adapter for
   * RMSExperimentMappingEntry rather than for raw elements.
   */
  private val experimentMappingAdapter:
      JsonAdapter<List<RMSExperimentMappingEntry>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      RMSExperimentMappingEntry::class.java), emptySet(), "experimentMapping")

  /**
   * Asking for Any gets Moshi's general object adapter, which turns JSON objects into maps, arrays
   * into lists and numbers into doubles rather than into a specific model class.
   */
  private val experimentDefinitionsAdapter: JsonAdapter<Any> =
      moshi.adapter(Any::class.java, emptySet(), "experimentDefinitions")

  private val trackingConfigurationAdapter:
      JsonAdapter<List<RMSExperimentTrackingDefinition>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      RMSExperimentTrackingDefinition::class.java), emptySet(), "trackingConfiguration")

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): RMSExperimentContextDefinition {
    return reader.run {
      var experimentConfiguration: RMSExperimentConfiguration? = null
      var experimentMapping: List<RMSExperimentMappingEntry>? = null
      var experimentDefinitions: Any? = null
      var trackingConfiguration: List<RMSExperimentTrackingDefinition>? = null

      beginObject()
      while (hasNext()) {
        // For example, with input {"extra":1,"experimentMapping":[]}, selectName returns -1 for
        // extra, which skips both the name and its value, and then returns 1 for
        // experimentMapping; if a key appears twice, the last value wins.
        when (selectName(options)) {
          0 -> experimentConfiguration = experimentConfigurationAdapter.fromJson(this)
              ?: throw Util.unexpectedNull("experimentConfiguration", "experimentConfiguration", this)
          1 -> experimentMapping = experimentMappingAdapter.fromJson(this)
              ?: throw Util.unexpectedNull("experimentMapping", "experimentMapping", this)
          2 -> experimentDefinitions = experimentDefinitionsAdapter.fromJson(this)
              ?: throw Util.unexpectedNull("experimentDefinitions", "experimentDefinitions", this)
          3 -> trackingConfiguration = trackingConfigurationAdapter.fromJson(this)
              ?: throw Util.unexpectedNull("trackingConfiguration", "trackingConfiguration", this)
          -1 -> {
            // Unknown name, skip it.
            skipName()
            skipValue()
          }
        }
      }
      endObject()
      // With that same input, the constructor call throws a missing-property error at
      // experimentConfiguration, the first parameter whose local is still null.
      RMSExperimentContextDefinition(
          experimentConfiguration = experimentConfiguration ?: throw Util.missingProperty(
              "experimentConfiguration", "experimentConfiguration", this),
          experimentMapping = experimentMapping ?: throw Util.missingProperty("experimentMapping",
              "experimentMapping", this),
          experimentDefinitions = experimentDefinitions ?: throw
              Util.missingProperty("experimentDefinitions", "experimentDefinitions", this),
          trackingConfiguration = trackingConfiguration ?: throw
              Util.missingProperty("trackingConfiguration", "trackingConfiguration", this)
      )
    }
  }

  override fun toJson(writer: JsonWriter,
      value_: RMSExperimentContextDefinition?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The output order is fixed by these calls and does not depend on the key order in which the
    // object was read.
    writer.run {
      beginObject()
      writer.name("experimentConfiguration")
      experimentConfigurationAdapter.toJson(this, value_.experimentConfiguration)
      writer.name("experimentMapping")
      experimentMappingAdapter.toJson(this, value_.experimentMapping)
      writer.name("experimentDefinitions")
      experimentDefinitionsAdapter.toJson(this, value_.experimentDefinitions)
      writer.name("trackingConfiguration")
      trackingConfigurationAdapter.toJson(this, value_.trackingConfiguration)
      endObject()
    }
  }

  override fun toString(): String = buildString(52) {
    append("GeneratedJsonAdapter(").append("RMSExperimentContextDefinition").append(')') }
}
