/*
 * Reads and writes a ShareContext as a JSON object holding one required string under
 * "destination". The string itself is handled by an adapter taken from the supplied Moshi, and
 * unknown names are skipped on read.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ShareContextJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ShareContext>() {
  private val options: JsonReader.Options = JsonReader.Options.of("destination")

  private val destinationAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "destination")

  /**
   * 34 is the exact length of "GeneratedJsonAdapter(ShareContext)", which is 21 + 12 + 1.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ShareContext").append(')')
  }

  override fun fromJson(reader: JsonReader): ShareContext {
    var destination: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here at once with unexpectedNull. An absent name leaves
        // destination null and fails after endObject with missingProperty. If the name repeats,
        // the last value wins.
        0 -> destination = destinationAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("destination", "destination", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ShareContext(
        destination = destination ?: throw Util.missingProperty("destination", "destination",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, `value`: ShareContext?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("destination")
    destinationAdapter.toJson(writer, `value`.destination)
    writer.endObject()
  }
}
