/*
 * Converts GuidanceDefinition to and from a JSON object with Moshi, passing the warnings value to
 * whatever adapter Moshi resolves for WarningDefinition. Reading skips every name other than
 * warnings, and writing emits warnings alone.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GuidanceDefinitionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GuidanceDefinition>() {
  private val options: JsonReader.Options = JsonReader.Options.of("warnings")

  /**
   * Resolved once at construction, so the Moshi instance must be able to adapt WarningDefinition
   * before this adapter can exist.
   */
  private val warningsAdapter: JsonAdapter<WarningDefinition?> = moshi.adapter(
      WarningDefinition::class.java, emptySet(), "warnings")

  override fun fromJson(reader: JsonReader): GuidanceDefinition {
    reader.beginObject()

    var warnings: WarningDefinition? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> warnings = warningsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object, or one holding only unknown keys, gives warnings null.
    return GuidanceDefinition(
        warnings = warnings
    )
  }

  override fun toJson(writer: JsonWriter, value: GuidanceDefinition?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("warnings")
    warningsAdapter.toJson(writer, value.warnings)
    writer.endObject()
  }

  override fun toString(): String = StringBuilder(40).append("GeneratedJsonAdapter(").append("GuidanceDefinition").append(')').toString()
}
