/*
 * Converts RemoteBookmarkConfig to and from a JSON object with one boolean key, enabled. fromJson
 * scans every key, keeps the last enabled value it sees and skips unknown keys. It builds the
 * object only after the closing brace, so a missing or null enabled raises an error instead of
 * defaulting to false.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteBookmarkConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteBookmarkConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enabled")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enabled")

  override fun fromJson(reader: JsonReader): RemoteBookmarkConfig {
    reader.beginObject()
    var enabled: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
              "enabled", reader)
        }
        -1 -> {
          // selectName leaves an unmatched name unread, so both the name and its value must be
          // skipped to reach the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RemoteBookmarkConfig(
        enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RemoteBookmarkConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    booleanAdapter.toJson(writer, value.enabled)
    writer.endObject()
  }

  override fun toString(): String {
    return "GeneratedJsonAdapter(RemoteBookmarkConfig)"
  }
}
