/*
 * Converts a TracksConfig to and from a JSON object with one required Boolean key. fromJson skips
 * unknown keys and throws if the key is absent or explicitly null. toJson rejects a null value and
 * writes the single field.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class TracksConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TracksConfig>() {

  private val options: JsonReader.Options = JsonReader.Options.of("commercialLinksEnabled")

  /**
   * Requesting the primitive boolean type gives an adapter that refuses JSON null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "commercialLinksEnabled")

  public override fun fromJson(reader: JsonReader): TracksConfig {
    // The boxed null marks the key as not yet seen, which is checked after the loop.
    var commercialLinksEnabled: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> commercialLinksEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commercialLinksEnabled",
            "commercialLinksEnabled", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key is missing, missingProperty throws here, so an empty object {} fails.
    return TracksConfig(
        commercialLinksEnabled = commercialLinksEnabled ?: throw Util.missingProperty("commercialLinksEnabled",
            "commercialLinksEnabled", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TracksConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commercialLinksEnabled")
    booleanAdapter.toJson(writer, value_.commercialLinksEnabled)
    writer.endObject()
  }

  /**
   * The capacity of 34 is 21 characters for the prefix, 12 for the type name and 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("TracksConfig").append(')') }
}
