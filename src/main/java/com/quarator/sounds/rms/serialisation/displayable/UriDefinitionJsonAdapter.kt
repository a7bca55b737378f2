/*
 * Reads and writes a UriDefinition as a JSON object with three required strings, type, label and
 * uri, all handled by one shared String adapter. fromJson gathers the fields in any order and
 * skips unknown names. It builds the object only after endObject, so an absent field fails there,
 * while an explicit null fails as soon as it is read.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Generated mapper for [UriDefinition]
 */
public class UriDefinitionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UriDefinition>() {
  /**
   * selectName returns a position in this list, so 0 is type, 1 is label and 2 is uri; reordering
   * it would remap the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "label", "uri")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "type")

  override fun fromJson(reader: JsonReader): UriDefinition {
    reader.beginObject()
    var type: String? = null
    var label: String? = null
    var uri: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("type", "type", reader)
        1 -> label = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("label", "label", reader)
        2 -> uri = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("uri", "uri", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UriDefinition(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        label = label ?: throw Util.missingProperty("label", "label", reader),
        uri = uri ?: throw Util.missingProperty("uri", "uri", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: UriDefinition?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("label")
    stringAdapter.toJson(writer, value_.label)
    writer.name("uri")
    stringAdapter.toJson(writer, value_.uri)
    writer.endObject()
  }

  /**
   * Capacity 35 is the exact length: 21 characters for the prefix, 13 for the type name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("UriDefinition").append(')') }
}
