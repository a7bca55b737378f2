/*
 * Moshi adapter that maps AdditionalButtonConfig to and from a JSON object whose fields enabled,
 * title and url are all required. fromJson reads the names in any order and skips unknown ones. A
 * known field holding JSON null throws unexpectedNull while it is being read, and a field that is
 * absent throws missingProperty after the object closes. toJson rejects a null value and writes
 * the three fields in a fixed order.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class AdditionalButtonConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdditionalButtonConfig>() {

  /**
   * The order here sets the selectName indices: 0 is enabled, 1 is title and 2 is url.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enabled", "title", "url")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "enabled")

  /**
   * One String adapter serves both title and url, in reading and in writing.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun fromJson(reader: JsonReader): AdditionalButtonConfig {
    var enabled: Boolean? = null
    var title: String? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
            "enabled", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The checks below run after the whole object has been consumed, so
    // {"enabled":true,"title":"x"} passes the loop and then fails on url with missingProperty.
    reader.endObject()
    return AdditionalButtonConfig(
        enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: AdditionalButtonConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    booleanAdapter.toJson(writer, value.enabled)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(").append("AdditionalButtonConfig").append(')')
  }
}
