/*
 * Converts JourneyOrigin to and from a JSON object keyed sourcePage, sourceModuleId and
 * selectedItemIndex, using delegate adapters taken from Moshi. While reading, a bit mask records
 * which of the two nullable keys appeared. The plain constructor is used only when both appeared;
 * otherwise a cached, reflectively found constructor is called and given the mask.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** @suppress */
class JourneyOriginJsonAdapter(
  moshi: Moshi
) : JsonAdapter<JourneyOrigin>() {
  /**
   * The order gives selectName its results: 0 for sourcePage, 1 for sourceModuleId, 2 for
   * selectedItemIndex and -1 for anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sourcePage", "sourceModuleId",
      "selectedItemIndex")

  private val sourcePageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "sourcePage")

  private val sourceModuleIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sourceModuleId")

  private val selectedItemIndexAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "selectedItemIndex")

  /**
   * Looked up once and cached; volatile so the stored value is visible across threads.
   */
  @Volatile
  private var constructorRef: Constructor<JourneyOrigin>? = null

  override fun fromJson(reader: JsonReader): JourneyOrigin {
    var sourcePage: String? = null
    var sourceModuleId: String? = null
    var selectedItemIndex: Int? = null
    // All bits start set. Bit 1 is cleared for sourceModuleId and bit 2 for selectedItemIndex,
    // even when the JSON value is null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null for sourcePage throws here instead of being kept.
          sourcePage = sourcePageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourcePage",
              "sourcePage", reader)
        }
        1 -> {
          sourceModuleId = sourceModuleIdAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          selectedItemIndex = selectedItemIndexAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared. Example: a body holding only sourcePage leaves
    // the mask at -1, so the reflective branch runs with both bits set.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return JourneyOrigin(
          sourcePage = sourcePage ?: throw Util.missingProperty("sourcePage", "sourcePage", reader),
          sourceModuleId = sourceModuleId,
          selectedItemIndex = selectedItemIndex
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<JourneyOrigin> =
          this.constructorRef ?:
          JourneyOrigin::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // A missing sourcePage throws before the call. The null fills the marker parameter.
      return localConstructor.newInstance(
          sourcePage ?: throw Util.missingProperty("sourcePage", "sourcePage", reader),
          sourceModuleId,
          selectedItemIndex,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: JourneyOrigin?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Always writes all three names, passing null optional values through to their adapters.
    writer.beginObject()
    writer.name("sourcePage")
    sourcePageAdapter.toJson(writer, value_.sourcePage)
    writer.name("sourceModuleId")
    sourceModuleIdAdapter.toJson(writer, value_.sourceModuleId)
    writer.name("selectedItemIndex")
    selectedItemIndexAdapter.toJson(writer, value_.selectedItemIndex)
    writer.endObject()
  }

  /**
   * 35 is the exact length of the result: 21 + 13 + 1.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("JourneyOrigin").append(')') }
}
