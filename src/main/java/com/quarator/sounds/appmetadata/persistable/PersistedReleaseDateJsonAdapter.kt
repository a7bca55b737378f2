/*
 * Converts PersistedReleaseDate to and from a JSON object holding an instant number and a label
 * string, using Moshi adapters fetched once when the adapter is built. fromJson collects the two
 * fields by name in any order and skips unknown names, then builds the value once the object has
 * closed. toJson writes instant first and label second for any non-null value.
 */
package com.quarator.sounds.appmetadata.persistable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class PersistedReleaseDateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersistedReleaseDate>() {

  /**
   * selectName returns the position of a name in this list, so 0 means instant and 1 means label;
   * the when branches below rely on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("instant", "label")

  private val instantAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "instant")

  private val labelAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "label")

  override fun fromJson(reader: JsonReader): PersistedReleaseDate {
    var instant: Long? = null
    var label: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for instant fails here at once, while an absent instant only fails after
        // endObject, through missingProperty.
        0 -> instant = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("instant",
            "instant", reader)
        // label may be JSON null or absent, and in both cases it is passed on as null.
        1 -> label = labelAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PersistedReleaseDate(
        instant = instant ?: throw Util.missingProperty("instant", "instant", reader),
        label = label)
  }

  override fun toJson(writer: JsonWriter, value: PersistedReleaseDate?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("instant")
    instantAdapter.toJson(writer, value.instant)
    writer.name("label")
    labelAdapter.toJson(writer, value.label)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("PersistedReleaseDate").append(')')
  }
}
