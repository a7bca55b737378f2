/*
 * Converts a ControlLinkTargetDefinition to and from a JSON object with the single optional field
 * urn. Nothing is required, so reading never fails for a missing or null urn: an empty object
 * yields urn = null, and unknown names are skipped.
 */
package com.quarator.sounds.rms.serialisation.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Generated mapper for [ControlLinkTargetDefinition]
 */
public class ControlLinkTargetDefinitionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ControlLinkTargetDefinition>() {
  private val options: JsonReader.Options = JsonReader.Options.of("urn")

  private val urnAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "urn")

  override fun fromJson(reader: JsonReader): ControlLinkTargetDefinition {
    reader.beginObject()
    var urn: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There is no unexpectedNull check here, since the constructor takes a nullable urn.
        0 -> urn = urnAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ControlLinkTargetDefinition(urn = urn)
  }

  override fun toJson(writer: JsonWriter, value_: ControlLinkTargetDefinition?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("urn")
    urnAdapter.toJson(writer, value_.urn)
    writer.endObject()
  }

  /**
   * Capacity 49 equals 21 + 27 + 1 characters.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("ControlLinkTargetDefinition").append(')') }
}
