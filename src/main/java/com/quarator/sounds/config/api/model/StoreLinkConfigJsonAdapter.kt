/*
 * Converts a StoreLinkConfig to and from a JSON object whose three string fields are all required,
 * using Moshi's streaming reader and writer. fromJson matches each key against a prebuilt option
 * list, reads the value through one shared String adapter and skips unknown keys. Once the object
 * closes it builds the instance, throwing if any key never appeared. An explicit JSON null fails
 * at once with unexpectedNull rather than counting as missing. toJson writes the fields in a fixed
 * order and rejects a null value.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class StoreLinkConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StoreLinkConfig>() {

  /**
   * The position of each name here is the index selectName returns, so the 0, 1 and 2 branches in
   * fromJson must stay in step with this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("linkTitle",
      "googleAppStoreUrl", "amazonAppStoreUrl")

  /**
   * One String adapter serves all three fields; the trailing name is only the property Moshi
   * reports in its error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "linkTitle")

  public override fun fromJson(reader: JsonReader): StoreLinkConfig {
    // Each local stays null until its key is read, so a null after the loop means the key was
    // absent.
    var linkTitle: String? = null
    var googleAppStoreUrl: String? = null
    var amazonAppStoreUrl: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> linkTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkTitle",
            "linkTitle", reader)
        1 -> googleAppStoreUrl = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("googleAppStoreUrl", "googleAppStoreUrl", reader)
        2 -> amazonAppStoreUrl = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("amazonAppStoreUrl", "amazonAppStoreUrl", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Duplicate keys simply overwrite earlier values, so the last occurrence wins.
    return StoreLinkConfig(
        linkTitle = linkTitle ?: throw Util.missingProperty("linkTitle", "linkTitle", reader),
        googleAppStoreUrl = googleAppStoreUrl ?: throw Util.missingProperty("googleAppStoreUrl",
            "googleAppStoreUrl", reader),
        amazonAppStoreUrl = amazonAppStoreUrl ?: throw Util.missingProperty("amazonAppStoreUrl",
            "amazonAppStoreUrl", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: StoreLinkConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("linkTitle")
    stringAdapter.toJson(writer, value_.linkTitle)
    writer.name("googleAppStoreUrl")
    stringAdapter.toJson(writer, value_.googleAppStoreUrl)
    writer.name("amazonAppStoreUrl")
    stringAdapter.toJson(writer, value_.amazonAppStoreUrl)
    writer.endObject()
  }

  /**
   * The capacity of 37 is exact: 21 characters for the prefix, 15 for the type name and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("StoreLinkConfig").append(')') }
}
