/*
 * Converts RemotePlaybackConfig to and from a JSON object with one required "mediaSelector" key,
 * passing the nested value to a RemoteMediaSelectorConfig adapter taken from the Moshi instance at
 * construction. Reading rejects a null or absent key, and writing rejects a null config.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemotePlaybackConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RemotePlaybackConfig>() {
  /**
   * selectName returns 0 for "mediaSelector" and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mediaSelector")

  private val mediaSelectorAdapter: JsonAdapter<RemoteMediaSelectorConfig> =
      moshi.adapter<RemoteMediaSelectorConfig>(RemoteMediaSelectorConfig::class.java,
      emptySet(), "mediaSelector")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RemotePlaybackConfig").append(')') }

  override fun fromJson(reader: JsonReader): RemotePlaybackConfig {
    var mediaSelector: RemoteMediaSelectorConfig? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for this key throws at once instead of leaving the field unset.
        0 -> mediaSelector = mediaSelectorAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("mediaSelector", "mediaSelector", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // A missing key is only detected after the object closes, so {} throws missingProperty here.
    return RemotePlaybackConfig(
        mediaSelector = mediaSelector ?: throw Util.missingProperty("mediaSelector",
            "mediaSelector", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RemotePlaybackConfig?) {
   // To write null, callers must use the nullSafe() wrapper.
   if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mediaSelector")
    mediaSelectorAdapter.toJson(writer, value.mediaSelector)
    writer.endObject()
  }

}
