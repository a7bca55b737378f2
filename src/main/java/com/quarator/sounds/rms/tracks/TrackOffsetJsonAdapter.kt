/*
 * Converts TrackOffset to and from JSON with the keys start, end and now_playing. fromJson records
 * in a bit mask whether now_playing appeared. If it did, the primary constructor is called.
 * Otherwise Kotlin's synthetic defaults constructor is found by reflection, cached, and called
 * with the mask so that nowPlaying takes its declared default.
 */
package com.quarator.sounds.rms.tracks

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TrackOffsetJsonAdapter(moshi: Moshi) : JsonAdapter<TrackOffset>() {
  private val options: JsonReader.Options = JsonReader.Options.of("start", "end", "now_playing")

  /**
   * Shared by start and end.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "start")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "nowPlaying")

  /**
   * Defaults constructor, looked up on first use; volatile so that a stored reference is visible
   * to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<TrackOffset>? = null

  public override fun fromJson(reader: JsonReader): TrackOffset {
    var start: Int? = null
    var end: Int? = null
    // Placeholder value; when now_playing is absent, the mask tells the constructor to use the
    // declared default instead.
    var nowPlaying: Boolean? = false
    // Bit mask of properties that were not present and use their default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> start = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start",
            reader)
        1 -> end = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end", "end", reader)
        2 -> {
          nowPlaying = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nowPlaying",
              "now_playing", reader)
          // -5 is -1 with bit 2 (value 4) cleared. Bit 2 matches nowPlaying's parameter index, so
          // a cleared bit marks it as supplied.
          mask0 = -5
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The only defaultable property was supplied, so no reflection is needed.
    if (mask0 == -5) {
      return TrackOffset(
          start = start ?: throw Util.missingProperty("start", "start", reader),
          end = end ?: throw Util.missingProperty("end", "end", reader),
          nowPlaying = nowPlaying as Boolean
      )
    }
    // Use the synthetic defaults constructor so that missing properties take their default value.
    val localConstructor: Constructor<TrackOffset> = this.constructorRef
        ?: TrackOffset::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    // Arguments are start, end, nowPlaying, the mask and a null marker. mask0 is still -1 here, so
    // nowPlaying's set bit selects its default.
    return localConstructor.newInstance(
        start ?: throw Util.missingProperty("start", "start", reader),
        end ?: throw Util.missingProperty("end", "end", reader),
        nowPlaying,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value: TrackOffset?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("start")
    intAdapter.toJson(writer, value.start)
    writer.name("end")
    intAdapter.toJson(writer, value.end)
    writer.name("now_playing")
    booleanAdapter.toJson(writer, value.nowPlaying)
    writer.endObject()
  }

  public override fun toString(): String {
    // 33 is the exact length: 21 for "GeneratedJsonAdapter(", 11 for "TrackOffset" and 1 for the
    // parenthesis.
    val _builder = StringBuilder(33)
    _builder.append("GeneratedJsonAdapter(").append("TrackOffset").append(')')
    return _builder.toString()
  }
}
