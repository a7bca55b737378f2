/*
 * Reads and writes SynopsesDefinition.BroadcastSummary as a JSON object with keys short, medium
 * and long. Every field is optional: fromJson starts each local at null, fills whichever keys
 * appear, in any order, and builds the value after the object closes. toJson emits all three keys
 * in a fixed order.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SynopsesDefinition_BroadcastSummaryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SynopsesDefinition.BroadcastSummary>() {
  /**
   * A name's position here is the index selectName returns for the 0, 1 and 2 branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("short", "medium", "long")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "short")

  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("SynopsesDefinition.BroadcastSummary").append(')')
  }

  override fun fromJson(reader: JsonReader): SynopsesDefinition.BroadcastSummary {
    var shortField: String? = null
    var mediumField: String? = null
    var longField: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Whatever the string adapter returns is stored without a null check, and a repeated key
          // keeps its last value.
          shortField = stringAdapter.fromJson(reader)
        }
        1 -> {
          mediumField = stringAdapter.fromJson(reader)
        }
        2 -> {
          longField = stringAdapter.fromJson(reader)
        }
        -1 -> {
          // An unmatched key is skipped together with its value, so the loop resumes at the next
          // name.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SynopsesDefinition.BroadcastSummary(
        `short` = shortField,
        medium = mediumField,
        long = longField
    )
  }

  override fun toJson(writer: JsonWriter, value_: SynopsesDefinition.BroadcastSummary?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("short")
    stringAdapter.toJson(writer, value_.short)
    writer.name("medium")
    stringAdapter.toJson(writer, value_.medium)
    writer.name("long")
    stringAdapter.toJson(writer, value_.long)
    writer.endObject()
  }
}
