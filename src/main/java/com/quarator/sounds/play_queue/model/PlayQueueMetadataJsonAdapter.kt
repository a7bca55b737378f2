/*
 * Converts PlayQueueMetadata to and from a JSON object with three keys, handing each value to a
 * Moshi adapter that is looked up once at construction. fromJson matches key names by index
 * against options and skips unknown keys. containerId and title stay null when they are missing,
 * but a missing or null isCurated throws. toJson rejects a null value and writes all three keys
 * every time, null values included.
 */
package com.quarator.sounds.play_queue.model

import app.broadcast.BroadcastContainerId
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayQueueMetadataJsonAdapter(moshi: Moshi) : JsonAdapter<PlayQueueMetadata>() {
  /**
   * selectName returns the index of a name in this list, and that index picks the branch in
   * fromJson, so reordering these names would send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("containerId", "title",
      "isCurated")

  private val containerIdAdapter: JsonAdapter<BroadcastContainerId?> =
      moshi.adapter<BroadcastContainerId?>(BroadcastContainerId::class.java, emptySet(), "containerId")

  private val titleAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "title")

  private val isCuratedAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isCurated")

  override fun fromJson(reader: JsonReader): PlayQueueMetadata {
    var containerId: BroadcastContainerId? = null
    var title: String? = null
    // Boxed so that an absent key, still null after the loop, can be told apart from false.
    var isCurated: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> containerId = containerIdAdapter.fromJson(reader)
        1 -> title = titleAdapter.fromJson(reader)
        // An explicit JSON null is rejected here, while a key that is missing altogether is
        // rejected when the object is built.
        2 -> isCurated = isCuratedAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCurated",
            "isCurated", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A value read twice for the same key keeps the last one, because each match overwrites the
    // local.
    return PlayQueueMetadata(
        containerId = containerId,
        title = title,
        isCurated = isCurated ?: throw Util.missingProperty("isCurated", "isCurated", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PlayQueueMetadata?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("containerId")
    containerIdAdapter.toJson(writer, value.containerId)
    writer.name("title")
    titleAdapter.toJson(writer, value.title)
    writer.name("isCurated")
    isCuratedAdapter.toJson(writer, value.isCurated)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("PlayQueueMetadata").append(')') }
}
