/*
 * Reads and writes StoreLinkConfig as a JSON object of three required string keys, using one
 * shared string delegate. fromJson fills a local for each key and skips unknown keys. It builds
 * the object only after the object ends, so any missing key is reported then. toJson writes the
 * three keys in declaration order.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StoreLinkConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<StoreLinkConfig>() {
  /**
   * The order here must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("linkTitle",
      "googleAppStoreUrl", "amazonAppStoreUrl")

  /**
   * Serves all three keys, although it is created with the first key's name.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "linkTitle")

  /**
   * 37 is the exact output length: 21 for the prefix, 15 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("StoreLinkConfig").append(')')
  }

  override fun fromJson(reader: JsonReader): StoreLinkConfig {
    var linkTitle: String? = null
    var googleAppStoreUrl: String? = null
    var amazonAppStoreUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null fails here with the reader's path; a later duplicate key overwrites an
        // earlier one.
        0 -> linkTitle = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("linkTitle", "linkTitle", reader)
        1 -> googleAppStoreUrl = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("googleAppStoreUrl", "googleAppStoreUrl", reader)
        2 -> amazonAppStoreUrl = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("amazonAppStoreUrl", "amazonAppStoreUrl", reader)
      }
    }
    reader.endObject()
    // Absent keys are checked in parameter order, so the first missing one is the one reported.
    return StoreLinkConfig(
      linkTitle = linkTitle ?: throw Util.missingProperty("linkTitle", "linkTitle", reader),
      googleAppStoreUrl = googleAppStoreUrl ?: throw Util.missingProperty("googleAppStoreUrl",
          "googleAppStoreUrl", reader),
      amazonAppStoreUrl = amazonAppStoreUrl ?: throw Util.missingProperty("amazonAppStoreUrl",
          "amazonAppStoreUrl", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: StoreLinkConfig?) {
    // A null value throws; nullSafe() is needed to write JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("linkTitle")
    stringAdapter.toJson(writer, value.linkTitle)
    writer.name("googleAppStoreUrl")
    stringAdapter.toJson(writer, value.googleAppStoreUrl)
    writer.name("amazonAppStoreUrl")
    stringAdapter.toJson(writer, value.amazonAppStoreUrl)
    writer.endObject()
  }
}
