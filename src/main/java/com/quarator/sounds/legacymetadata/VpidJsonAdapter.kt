/*
 * Converts Vpid to and from a JSON object whose only required key is "stringValue". Reading keeps
 * the value from that key and ignores any other keys, then reports an absent key only after
 * endObject. Writing emits the same single key.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VpidJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Vpid>() {
  private val options: JsonReader.Options = JsonReader.Options.of("stringValue")

  private val stringValueAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "stringValue")

  override fun fromJson(reader: JsonReader): Vpid {
    var stringValue: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws unexpectedNull immediately, naming the path, instead of
          // leading to a later missingProperty.
          stringValue = stringValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stringValue",
              "stringValue", reader)
        }
        -1 -> {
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

  override fun toJson(writer: JsonWriter, value_: Vpid?) {
    // A null Vpid is rejected; wrap this adapter with nullSafe() to allow one.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stringValue")
    stringValueAdapter.toJson(writer, value_.stringValue)
    writer.endObject()
  }

  /**
   * 26 is the exact length: 21 for the prefix, 4 for "Vpid" and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Vpid").append(')')
  }
}
