/*
 * Maps TitlesDefinition.DisplayItem to and from JSON using the keys primary, secondary and
 * tertiary. fromJson expects the reader at an object; it reads names until the object ends, keeps
 * the last value for each known key, skips unknown ones, then requires primary. toJson rejects a
 * null value and passes null optional titles to the writer as nulls.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TitlesDefinition_DisplayItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TitlesDefinition.DisplayItem>() {
  /**
   * Order fixes the indices 0 to 2 matched in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("primary", "secondary", "tertiary")

  private val primaryAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "primary")

  private val secondaryAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "secondary")

  override fun fromJson(reader: JsonReader): TitlesDefinition.DisplayItem {
    var primary: String? = null
    var secondary: String? = null
    var tertiary: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Example: {"primary":null} throws here, while {} gets through the loop and fails when the
        // object is built.
        0 -> primary = primaryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primary",
            "primary", reader)
        1 -> secondary = secondaryAdapter.fromJson(reader)
        2 -> tertiary = secondaryAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TitlesDefinition.DisplayItem(
        primary = primary ?: throw Util.missingProperty("primary", "primary", reader),
        secondary = secondary,
        tertiary = tertiary
    )
  }

  override fun toJson(writer: JsonWriter, value_: TitlesDefinition.DisplayItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("primary")
    primaryAdapter.toJson(writer, value_.primary)
    writer.name("secondary")
    secondaryAdapter.toJson(writer, value_.secondary)
    writer.name("tertiary")
    secondaryAdapter.toJson(writer, value_.tertiary)
    writer.endObject()
  }

  /**
   * 50 is the resulting length: 21 for the prefix, 28 for the class name, 1 for the parenthesis.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("TitlesDefinition.DisplayItem").append(')') }
}
