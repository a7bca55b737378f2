/*
 * Converts PersistedAvailability to and from a JSON object with the keys from, to and label.
 * Reading walks the object's names once and matches each against the prebuilt options table. It
 * hands the value to a nullable Long or String adapter, so any key may be absent or null and its
 * field then stays null. Writing emits all three names in a fixed order and passes null values on
 * to the nested adapters.
 */
package com.quarator.sounds.appmetadata.persistable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PersistedAvailabilityJsonAdapter(moshi: Moshi) :
    JsonAdapter<PersistedAvailability>() {
  /**
   * The positions 0, 1 and 2 here are what selectName returns in fromJson, so this order must
   * match the when branches.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("from", "to", "label")

  /**
   * One adapter serves both from and to; asking for the boxed Long type lets a JSON null yield
   * null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "from")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "label")

  override fun fromJson(reader: JsonReader): PersistedAvailability {
    reader.beginObject()

    var from: Long? = null
    var to: Long? = null
    var label: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> from = nullableLongAdapter.fromJson(reader)
        1 -> to = nullableLongAdapter.fromJson(reader)
        2 -> label = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well, or the next selectName would try to read it as a
          // name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    return PersistedAvailability(
        from = from,
        to = to,
        label = label
    )
  }

  override fun toJson(writer: JsonWriter, value_: PersistedAvailability?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("from")
    nullableLongAdapter.toJson(writer, value_.from)
    writer.name("to")
    nullableLongAdapter.toJson(writer, value_.to)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.endObject()
  }

  /**
   * The capacity 43 is the exact length of the result: 21 characters for the prefix, 21 for the
   * class name, plus 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("PersistedAvailability").append(')')
  }
}
