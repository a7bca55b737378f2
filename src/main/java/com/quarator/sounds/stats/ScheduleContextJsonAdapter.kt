/*
 * Converts ScheduleContext to and from JSON with Moshi, reading both optional keys into locals and
 * recording in a bit mask which keys appeared. When both keys are present, the normal constructor
 * is called. Otherwise a reflective constructor that takes the mask is used, so the absent
 * parameters get their Kotlin defaults. toJson always writes both keys.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class ScheduleContextJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ScheduleContext>() {
  private val options: JsonReader.Options = JsonReader.Options.of("stationId", "indexPosition")

  private val stationIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "stationId")

  private val indexPositionAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "indexPosition")

  @Volatile
  private var constructorRef: Constructor<ScheduleContext>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" + "ScheduleContext" + ")"

  override fun fromJson(reader: JsonReader): ScheduleContext {
    var stationId: String? = null
    var indexPosition: Int? = null
    // Every bit starts set, which means "use the default". Reading a key clears its bit, bit 0 for
    // stationId and bit 1 for indexPosition, even when the JSON value is null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          stationId = stationIdAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          indexPosition = indexPositionAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 3.inv() is -1 with bits 0 and 1 cleared, so this branch runs only when both keys were read.
    // For example, input with only stationId leaves mask0 at -2 and takes the reflective path.
    return if (mask0 == 3.inv()) {
      ScheduleContext(
          stationId = stationId,
          indexPosition = indexPosition
      )
    } else {
      // The constructor lookup is cached in the volatile field. If two threads race here, the only
      // effect is that the lookup is repeated.
      val localConstructor: Constructor<ScheduleContext> = this.constructorRef ?:
          ScheduleContext::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask goes in as the int parameter and null as the marker. Kotlin's default-arguments
      // constructor then uses the default for each parameter whose bit is still set.
      localConstructor.newInstance(stationId,
          indexPosition,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value: ScheduleContext?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stationId")
    stationIdAdapter.toJson(writer, value.stationId)
    writer.name("indexPosition")
    indexPositionAdapter.toJson(writer, value.indexPosition)
    writer.endObject()
  }
}
