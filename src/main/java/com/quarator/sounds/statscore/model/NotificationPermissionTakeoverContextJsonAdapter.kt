/*
 * Converts NotificationPermissionTakeoverContext to and from a JSON object with the single key
 * numberOfTimesSeen, passing the number to an Int adapter obtained from Moshi. fromJson skips
 * unknown keys and fails on a missing or null count. toJson refuses a null value instead of
 * writing JSON null.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class NotificationPermissionTakeoverContextJsonAdapter(moshi: Moshi) :
  JsonAdapter<NotificationPermissionTakeoverContext>() {
  private val options: JsonReader.Options = JsonReader.Options.of("numberOfTimesSeen")

  private val numberOfTimesSeenAdapter: JsonAdapter<Int> =
    moshi.adapter(Int::class.java, emptySet(), "numberOfTimesSeen")

  public override fun fromJson(reader: JsonReader): NotificationPermissionTakeoverContext {
    var numberOfTimesSeen: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The Int adapter returns null for a JSON null, which is rejected here rather than
          // stored; a repeated key simply overwrites the earlier value.
          numberOfTimesSeen =
              numberOfTimesSeenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfTimesSeen",
              "numberOfTimesSeen", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NotificationPermissionTakeoverContext(
        numberOfTimesSeen = numberOfTimesSeen ?: throw Util.missingProperty("numberOfTimesSeen",
        "numberOfTimesSeen", reader)
    )
  }

  public override fun toJson(writer: JsonWriter,
      value_: NotificationPermissionTakeoverContext?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("numberOfTimesSeen")
    numberOfTimesSeenAdapter.toJson(writer, value_.numberOfTimesSeen)
    writer.endObject()
  }

  /**
   * Capacity 59 is the 21 characters of the prefix, plus 37 for the class name, plus the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(59) {
    append("GeneratedJsonAdapter(").append("NotificationPermissionTakeoverContext").append(')')
  }
}
