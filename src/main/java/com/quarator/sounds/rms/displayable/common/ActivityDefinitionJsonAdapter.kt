/*
 * Converts ActivityDefinition to and from a JSON object using Moshi's streaming reader and writer.
 * Reading walks the object's names and matches each one against the options table. String values
 * go to adapters fetched from Moshi once at construction, and unknown names are skipped. Writing
 * emits both fields in a fixed order.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ActivityDefinitionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ActivityDefinition>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "action")

  private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "type")

  private val actionAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "action")

  override fun fromJson(reader: JsonReader): ActivityDefinition {
    reader.beginObject()

    var type: String? = null
    var action: String? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A type that is present but null fails here at once, and a repeated key simply overwrites
        // the earlier value.
        0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        1 -> action = actionAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"action":"x"} reaches this point with type still null and fails as a missing
    // property.
    return ActivityDefinition(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        action = action
    )
  }

  override fun toJson(writer: JsonWriter, value: ActivityDefinition?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.name("action")
    actionAdapter.toJson(writer, value.action)
    writer.endObject()
  }

  override fun toString(): String = StringBuilder(40).append("GeneratedJsonAdapter(").append("ActivityDefinition").append(')').toString()
}
