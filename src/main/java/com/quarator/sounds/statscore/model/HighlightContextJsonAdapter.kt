/*
 * Reads and writes a HighlightContext as a JSON object with the single key highlightId. fromJson
 * skips every other key and requires highlightId to be present and non-null. toJson writes exactly
 * that one key and rejects a null value.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class HighlightContextJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HighlightContext>() {
  private val options: JsonReader.Options = JsonReader.Options.of("highlightId")

  private val highlightIdAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "highlightId")

  public override fun fromJson(reader: JsonReader): HighlightContext {
    var highlightId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails here right away, while an absent key fails only once the object has
        // been read to its end.
        0 -> highlightId = highlightIdAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("highlightId", "highlightId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return HighlightContext(
        highlightId = highlightId ?: throw Util.missingProperty("highlightId", "highlightId",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: HighlightContext?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("highlightId")
    highlightIdAdapter.toJson(writer, value_.highlightId)
    writer.endObject()
  }

  /**
   * The capacity 38 matches the length of "GeneratedJsonAdapter(HighlightContext)": 21 + 16 + 1
   * characters.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("HighlightContext").append(')') }
}
