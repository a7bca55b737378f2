/*
 * Reads and writes a Vpid as a JSON object whose only field, "stringValue", goes through Moshi's
 * String adapter. Reading walks every key, keeps the "stringValue" value and skips all others,
 * then requires that value before building the Vpid.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VpidJsonAdapter(moshi: Moshi) : JsonAdapter<Vpid>() {

  private val options: JsonReader.Options = JsonReader.Options.of("stringValue")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "stringValue")

  override fun fromJson(reader: JsonReader): Vpid {
    var stringValue: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is the only name in options; selectName returns -1 for every other key.
      when (reader.selectName(options)) {
        0 -> {
          stringValue = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("stringValue", "stringValue", reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This line throws only if the key was absent, because a JSON null already threw inside the
    // loop.
    return Vpid(stringValue = stringValue ?: throw Util.missingProperty("stringValue", "stringValue", reader)
    )
  }

  /**
   * A null value throws instead of writing JSON null; wrapping the adapter with nullSafe handles
   * nullable values.
   */
  override fun toJson(writer: JsonWriter, value_: Vpid?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stringValue")
    stringAdapter.toJson(writer, value_.stringValue)
    writer.endObject()
  }

  /**
   * 26 matches "GeneratedJsonAdapter(Vpid)": 21 + 4 + 1 characters.
   */
  override fun toString(): String = buildString(26) {
    append("GeneratedJsonAdapter(").append("Vpid").append(')')
  }
}
