/*
 * Converts DurationDefinition to and from a JSON object with Moshi. Reading matches each name
 * against the options table, hands value to an Int adapter and label to a String adapter, and
 * skips unknown names. The object is built only after the closing brace. Writing emits value, then
 * label.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DurationDefinitionJsonAdapter(moshi: Moshi) : JsonAdapter<DurationDefinition>() {
  private val options: JsonReader.Options = JsonReader.Options.of("value", "label")

  private val valueAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "value")

  private val labelAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "label")

  override fun fromJson(reader: JsonReader): DurationDefinition {
    reader.beginObject()

    // Kept as a nullable Int so that an absent key can be told apart from any real number,
    // including zero.
    var value: Int? = null
    var label: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> value = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
        1 -> label = labelAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DurationDefinition(
        value = value ?: throw Util.missingProperty("value__", "value", reader),
        label = label
    )
  }

  override fun toJson(writer: JsonWriter, value: DurationDefinition?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    valueAdapter.toJson(writer, value.value)
    writer.name("label")
    labelAdapter.toJson(writer, value.label)
    writer.endObject()
  }

  override fun toString(): String = StringBuilder(40).append("GeneratedJsonAdapter(").append("DurationDefinition").append(')').toString()
}
