/*
 * Maps a Vpid to and from a JSON object holding its string under "stringValue". fromJson matches
 * names against the options table, skips unknown ones, and builds the Vpid only after the object
 * is closed.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class VpidJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Vpid>() {
  private val options: JsonReader.Options = JsonReader.Options.of("stringValue")

  private val stringValueAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "stringValue")

  /**
   * 26 is the exact length of "GeneratedJsonAdapter(Vpid)", which is 21 + 4 + 1.
   */
  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Vpid").append(')')
  }

  override fun fromJson(reader: JsonReader): Vpid {
    var stringValue: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws at once via unexpectedNull, while a missing name is detected only
        // after endObject and throws missingProperty. If the name repeats, the last value wins.
        0 -> stringValue = stringValueAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("stringValue", "stringValue", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Vpid(
        stringValue = stringValue ?: throw Util.missingProperty("stringValue", "stringValue",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, `value`: Vpid?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stringValue")
    stringValueAdapter.toJson(writer, `value`.stringValue)
    writer.endObject()
  }
}
