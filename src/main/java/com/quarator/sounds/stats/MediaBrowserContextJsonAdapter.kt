/*
 * Converts MediaBrowserContext to and from a JSON object with the single required key
 * mediaBrowserRootType. Any other key is skipped. Because there is no optional parameter, there is
 * no mask and no reflective constructor.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** @suppress */
class MediaBrowserContextJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MediaBrowserContext>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mediaBrowserRootType")

  private val mediaBrowserRootTypeAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "mediaBrowserRootType")

  override fun fromJson(reader: JsonReader): MediaBrowserContext {
    var mediaBrowserRootType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A present but null value is rejected here.
          mediaBrowserRootType = mediaBrowserRootTypeAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("mediaBrowserRootType", "mediaBrowserRootType", reader)
        }
      }
    }
    reader.endObject()
    // Reached with a null value only when the key never appeared, which throws as a missing
    // property.
    return MediaBrowserContext(
        mediaBrowserRootType = mediaBrowserRootType ?: throw
            Util.missingProperty("mediaBrowserRootType", "mediaBrowserRootType", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: MediaBrowserContext?) {
    // A null value is refused unless this adapter is wrapped with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mediaBrowserRootType")
    mediaBrowserRootTypeAdapter.toJson(writer, value_.mediaBrowserRootType)
    writer.endObject()
  }

  /**
   * 41 is the exact length of the result: 21 + 19 + 1.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("MediaBrowserContext").append(')') }
}
