/*
 * Reads and writes RemoteUiConfig as a JSON object holding one integer key, viewMaxAgeSeconds,
 * through Moshi's streaming reader and writer. fromJson skips unknown keys and fails if the key is
 * null or absent, and toJson always writes it.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteUiConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<RemoteUiConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("viewMaxAgeSeconds")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "viewMaxAgeSeconds")

  /**
   * 36 is the exact output length: 21 for the prefix, 14 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("RemoteUiConfig").append(')')
  }

  override fun fromJson(reader: JsonReader): RemoteUiConfig {
    var viewMaxAgeSeconds: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A null value is rejected at once; a repeated key keeps the last value.
        0 -> viewMaxAgeSeconds = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("viewMaxAgeSeconds", "viewMaxAgeSeconds", reader)
      }
    }
    reader.endObject()
    // An absent key throws only here, after the whole object has been consumed.
    return RemoteUiConfig(
      viewMaxAgeSeconds = viewMaxAgeSeconds ?: throw Util.missingProperty("viewMaxAgeSeconds",
          "viewMaxAgeSeconds", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RemoteUiConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("viewMaxAgeSeconds")
    intAdapter.toJson(writer, value.viewMaxAgeSeconds)
    writer.endObject()
  }
}
