/*
 * Maps LinkConfig to and from a JSON object with required title and url strings, using one shared
 * string adapter for both. fromJson fills nullable locals in any key order and checks them after
 * endObject; toJson writes title then url.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LinkConfigJsonAdapter(moshi: Moshi) : JsonAdapter<LinkConfig>() {
  private val options: JsonReader.Options =
    JsonReader.Options.of("title", "url")

  private val stringAdapter: JsonAdapter<String> =
    moshi.adapter(String::class.java, emptySet(), "title")

  override fun toString(): String = buildString(32) {
  	append("GeneratedJsonAdapter(").append("LinkConfig").append(')')
  }

  override fun fromJson(reader: JsonReader): LinkConfig {
    var title: String? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys other than title and url return -1 and are skipped along with their values.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
          continue
        }
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
        1 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
      }
    }
    reader.endObject()
    // A missing key throws here, after the whole object has been consumed; an explicit null has
    // already thrown while reading.
    return LinkConfig(
      title = title ?: throw Util.missingProperty("title", "title", reader),
      url = url ?: throw Util.missingProperty("url", "url", reader)
    )
  }

  /**
   * Null input throws; wrap this adapter with nullSafe() to write nullable values.
   */
  override fun toJson(writer: JsonWriter, value: LinkConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.endObject()
  }
}
