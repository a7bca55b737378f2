/*
 * Converts AvailabilityDefinition to and from a JSON object with Moshi. Reading loops over the
 * names, sending from and to through one shared Date adapter and label through a String adapter,
 * and skips unknown names. Every field is nullable, so nothing is validated and missing keys stay
 * null. Writing goes through the three fields in the same order.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Date

class AvailabilityDefinitionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AvailabilityDefinition>() {
  private val options: JsonReader.Options = JsonReader.Options.of("from", "to", "label")

  /**
   * The Moshi instance must supply a Date adapter, and this one instance serves both from and to.
   */
  private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "from")

  private val labelAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "label")

  override fun fromJson(reader: JsonReader): AvailabilityDefinition {
    reader.beginObject()

    var from: Date? = null
    var to: Date? = null
    var label: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> from = dateAdapter.fromJson(reader)
        1 -> to = dateAdapter.fromJson(reader)
        2 -> label = labelAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"label":"x","extra":1} yields null from and to and a label of x, with extra
    // skipped.
    return AvailabilityDefinition(
        from = from,
        to = to,
        label = label
    )
  }

  override fun toJson(writer: JsonWriter, value: AvailabilityDefinition?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("from")
    dateAdapter.toJson(writer, value.from)
    writer.name("to")
    dateAdapter.toJson(writer, value.to)
    writer.name("label")
    labelAdapter.toJson(writer, value.label)
    writer.endObject()
  }

  override fun toString(): String = StringBuilder(44).append("GeneratedJsonAdapter(").append("AvailabilityDefinition").append(')').toString()
}
