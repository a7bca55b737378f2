/*
 * Converts MediaBrowserContext to and from a JSON object whose one recognised key is
 * mediaBrowserRootType, handing the string itself to an adapter obtained from the supplied Moshi
 * instance. Reading and writing each open and close the object, so the reader or writer ends just
 * past it.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class MediaBrowserContextJsonAdapter(moshi: Moshi) :
  JsonAdapter<MediaBrowserContext>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mediaBrowserRootType")

  private val mediaBrowserRootTypeAdapter: JsonAdapter<String> =
    moshi.adapter(String::class.java, emptySet(), "mediaBrowserRootType")

  public override fun fromJson(reader: JsonReader): MediaBrowserContext {
    var mediaBrowserRootType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the key's index in options (0 here) or -1 for any other key, whose name
      // and value are both skipped so extra fields are tolerated.
      when (reader.selectName(options)) {
        0 -> {
          mediaBrowserRootType =
              mediaBrowserRootTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaBrowserRootType",
              "mediaBrowserRootType", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An explicit JSON null and an absent key both throw JsonDataException, so a returned object
    // always has a non-null root type.
    return MediaBrowserContext(
        mediaBrowserRootType = mediaBrowserRootType ?: throw Util.missingProperty("mediaBrowserRootType",
        "mediaBrowserRootType", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MediaBrowserContext?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mediaBrowserRootType")
    mediaBrowserRootTypeAdapter.toJson(writer, value_.mediaBrowserRootType)
    writer.endObject()
  }

  public override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("MediaBrowserContext").append(')')
  }
}
