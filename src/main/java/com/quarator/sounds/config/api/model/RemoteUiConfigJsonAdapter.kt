/*
 * Converts RemoteUiConfig to and from a JSON object holding one required integer,
 * viewMaxAgeSeconds. fromJson walks the keys and keeps that field's value while skipping every
 * other key, and it builds the object only after the closing brace. toJson writes the single field
 * back.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RemoteUiConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteUiConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("viewMaxAgeSeconds")

  private val viewMaxAgeSecondsAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "viewMaxAgeSeconds")

  public override fun fromJson(reader: JsonReader): RemoteUiConfig {
    var viewMaxAgeSeconds: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 without consuming the key. So
      // {"viewMaxAgeSeconds":30,"x":1} yields 30 and skips "x", and a repeated key keeps its last
      // value.
      when (reader.selectName(options)) {
      0 -> {
          viewMaxAgeSeconds = viewMaxAgeSecondsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("viewMaxAgeSeconds", "viewMaxAgeSeconds", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared fails here instead of taking a default.
    return RemoteUiConfig(
        viewMaxAgeSeconds = viewMaxAgeSeconds ?: throw
            Util.missingProperty("viewMaxAgeSeconds", "viewMaxAgeSeconds", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: RemoteUiConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("viewMaxAgeSeconds")
    viewMaxAgeSecondsAdapter.toJson(writer, value.viewMaxAgeSeconds)
    writer.endObject()
  }

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("RemoteUiConfig").append(')') }
}
