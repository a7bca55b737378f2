/*
 * Converts a PersonalisationContext to and from a JSON object with the keys experimentName and
 * experimentVariant. Both values go through a String adapter taken from the Moshi instance.
 * Reading requires experimentName and accepts a null or absent experimentVariant. Writing always
 * emits both keys in a fixed order.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PersonalisationContextJsonAdapter(moshi: Moshi) : JsonAdapter<PersonalisationContext>() {
  /**
   * Option indices match the when branches in fromJson: 0 is experimentName and 1 is
   * experimentVariant.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("experimentName",
      "experimentVariant")

  private val experimentNameAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "experimentName")

  private val experimentVariantAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "experimentVariant")

  override fun fromJson(reader: JsonReader): PersonalisationContext {
    var experimentName: String? = null
    var experimentVariant: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present but null experimentName throws here; an absent one throws only after the
          // loop, through missingProperty.
          experimentName = experimentNameAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("experimentName", "experimentName", reader)
        }
        1 -> {
          experimentVariant = experimentVariantAdapter.fromJson(reader)
        }
        -1 -> {
          // Keys not listed in options are consumed together with their values, so unknown fields
          // are ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PersonalisationContext(
        experimentName = experimentName ?: throw Util.missingProperty("experimentName",
            "experimentName", reader)
    , experimentVariant = experimentVariant)
  }

  /**
   * A null value is rejected rather than written, so callers needing nullable output must wrap
   * this adapter in nullSafe.
   */
  override fun toJson(writer: JsonWriter, value: PersonalisationContext?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("experimentName")
    experimentNameAdapter.toJson(writer, value.experimentName)
    writer.name("experimentVariant")
    experimentVariantAdapter.toJson(writer, value.experimentVariant)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("PersonalisationContext").append(')') }
}
