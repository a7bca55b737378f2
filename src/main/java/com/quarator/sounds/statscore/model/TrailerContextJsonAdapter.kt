/*
 * Moshi adapter mapping TrailerContext to a JSON object with keys trailerId, contextId and
 * trailerTime. fromJson reads the fields in any order, skips unknown ones and tracks in mask0
 * whether trailerTime appeared. If it did, the primary constructor runs; otherwise a reflective
 * default-arguments constructor cached in constructorRef supplies the default. toJson always emits
 * all three keys.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TrailerContextJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TrailerContext>() {
  private val options: JsonReader.Options = JsonReader.Options.of("trailerId", "contextId",
      "trailerTime")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "trailerId")

  /**
   * Uses the boxed Long type so trailerTime can be read and written as null.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "trailerTime")

  @Volatile
  private var constructorRef: Constructor<TrailerContext>? = null

  override fun fromJson(reader: JsonReader): TrailerContext {
    var trailerId: String? = null
    var contextId: String? = null
    var trailerTime: Long? = null
    // Bit 2 marks trailerTime, the third parameter, as still needing its default. Bits 0 and 1 are
    // never cleared because the ids have no defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> trailerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trailerId",
            "trailerId", reader)
        1 -> contextId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contextId",
            "contextId", reader)
        2 -> {
          // Unlike the ids, an explicit null is accepted here and still clears the bit, so
          // {"trailerTime":null} takes the direct path with null.
          trailerTime = longAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffb.toInt()) {
      return TrailerContext(
          trailerId = trailerId ?: throw Util.missingProperty("trailerId", "trailerId", reader),
          contextId = contextId ?: throw Util.missingProperty("contextId", "contextId", reader),
          trailerTime = trailerTime
      )
    } else {
      // The synthetic constructor takes the three fields plus the mask and a marker; a set bit
      // tells it to use the default instead of the passed value.
      val localConstructor: Constructor<TrailerContext> = this.constructorRef ?:
          TrailerContext::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              Long::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      return localConstructor.newInstance(
          trailerId ?: throw Util.missingProperty("trailerId", "trailerId", reader),
          contextId ?: throw Util.missingProperty("contextId", "contextId", reader),
          trailerTime,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TrailerContext?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("trailerId")
    stringAdapter.toJson(writer, value_.trailerId)
    writer.name("contextId")
    stringAdapter.toJson(writer, value_.contextId)
    writer.name("trailerTime")
    longAdapter.toJson(writer, value_.trailerTime)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TrailerContext").append(')') }
}
