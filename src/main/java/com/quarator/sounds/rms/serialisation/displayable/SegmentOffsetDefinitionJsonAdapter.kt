/*
 * Converts SegmentOffsetDefinition values to and from a JSON object keyed start, end and
 * now_playing. fromJson reads the keys in any order into nullable locals and builds the value only
 * after the object closes, so every key is required and none may be null. toJson writes the same
 * three keys in that fixed order.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class SegmentOffsetDefinitionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SegmentOffsetDefinition>() {
  /**
   * A name's position here is the index selectName returns, matching the 0, 1 and 2 branches
   * below, so reordering these names means reordering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("start", "end",
      "now_playing")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(),
      "start")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "nowPlaying")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("SegmentOffsetDefinition").append(')')
  }

  override fun fromJson(reader: JsonReader): SegmentOffsetDefinition {
    var start: Int? = null
    var end: Int? = null
    var nowPlaying: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null fails here rather than counting as absent, and a repeated key simply
          // overwrites the earlier value.
          start = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start", reader)
        }
        1 -> {
          end = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end", "end", reader)
        }
        2 -> {
          nowPlaying = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nowPlaying",
              "now_playing", reader)
        }
        -1 -> {
          // Keys outside the options table are dropped together with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"end":30,"start":10,"now_playing":false} yields start 10, end 30 and nowPlaying
    // false, and leaving out any one key throws instead.
    return SegmentOffsetDefinition(
        start = start ?: throw Util.missingProperty("start", "start", reader),
        end = end ?: throw Util.missingProperty("end", "end", reader),
        nowPlaying = nowPlaying ?: throw Util.missingProperty("nowPlaying", "now_playing", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SegmentOffsetDefinition?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("start")
    intAdapter.toJson(writer, value_.start)
    writer.name("end")
    intAdapter.toJson(writer, value_.end)
    writer.name("now_playing")
    booleanAdapter.toJson(writer, value_.nowPlaying)
    writer.endObject()
  }
}
