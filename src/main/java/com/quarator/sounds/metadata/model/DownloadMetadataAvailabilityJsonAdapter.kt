/*
 * Converts between DownloadMetadataAvailability values and JSON objects with the keys from, to and
 * label, in both directions. Reading scans the object once and matches each key against a prepared
 * option list. Every field is optional, so an absent key simply leaves its value null. Writing
 * always emits all three keys in the same fixed order.
 */
package com.quarator.sounds.metadata.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.util.Date

@Suppress("unused")
class DownloadMetadataAvailabilityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DownloadMetadataAvailability>() {
  /**
   * Index order here must match the when branches in fromJson: from is 0, to is 1, label is 2.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of("from", "to", "label")

  private val fromAdapter: JsonAdapter<Date> = moshi.adapter(
      Date::class.java, emptySet(), "from")

  private val labelAdapter: JsonAdapter<String?> = moshi.adapter(
      String::class.java, emptySet(), "label")

  override fun fromJson(reader: JsonReader): DownloadMetadataAvailability {
    var from: Date? = null
    var to: Date? = null
    var label: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> from = fromAdapter.fromJson(reader)
        // The to value reuses the Date adapter because both bounds are dates; a repeated key
        // overwrites the value read earlier.
        1 -> to = fromAdapter.fromJson(reader)
        2 -> label = labelAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DownloadMetadataAvailability(
        from = from,
        to = to,
        label = label
    )
  }

  override fun toJson(writer: JsonWriter, value_: DownloadMetadataAvailability?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("from")
    fromAdapter.toJson(writer, value_.from)
    writer.name("to")
    fromAdapter.toJson(writer, value_.to)
    writer.name("label")
    labelAdapter.toJson(writer, value_.label)
    writer.endObject()
  }

  override fun toString(): String = buildString(50) {
    append("GeneratedJsonAdapter(").append("DownloadMetadataAvailability").append(')') }
}
