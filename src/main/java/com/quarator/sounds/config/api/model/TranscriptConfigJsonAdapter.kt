/*
 * Converts a TranscriptConfig to and from a JSON object with one required Boolean key, enabled.
 * fromJson skips unknown keys and throws if enabled is absent or explicitly null. toJson rejects a
 * null value and writes the single field.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class TranscriptConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TranscriptConfig>() {

  private val options: JsonReader.Options = JsonReader.Options.of("enabled")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "enabled")

  public override fun fromJson(reader: JsonReader): TranscriptConfig {
    // Stays null until the key is read, so the check after the loop can detect a missing enabled.
    var enabled: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
            "enabled", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TranscriptConfig(
        enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TranscriptConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.endObject()
  }

  /**
   * The capacity of 38 is 21 characters for the prefix, 16 for the type name and 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("TranscriptConfig").append(')') }
}
