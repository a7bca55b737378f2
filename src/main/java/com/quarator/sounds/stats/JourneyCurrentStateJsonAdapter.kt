/*
 * Converts JourneyCurrentState to and from a JSON object keyed page, previousPage, moduleId,
 * moduleIndex and itemIndex. Each value goes through a delegate adapter taken from the Moshi
 * instance at construction. While reading, a bit mask records which of the last four keys
 * appeared. If all four appeared, the plain constructor is called; otherwise a constructor found
 * by reflection is called and given the mask.
 */
package com.quarator.sounds.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** @suppress */
internal class JourneyCurrentStateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<JourneyCurrentState>() {
  /**
   * The order fixes what selectName returns below: 0 for page through 4 for itemIndex, and -1 for
   * any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("page", "previousPage",
      "moduleId", "moduleIndex", "itemIndex")

  private val pageAdapter: JsonAdapter<Page> = moshi.adapter(Page::class.java, emptySet(), "page")

  private val previousPageAdapter: JsonAdapter<Page?> = moshi.adapter(Page::class.java, emptySet(),
      "previousPage")

  private val moduleIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "moduleId")

  /**
   * Shared by both moduleIndex and itemIndex.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "moduleIndex")

  /**
   * Filled on the first reflective lookup and reused after that; volatile so other threads see the
   * stored constructor.
   */
  @Volatile
  private var constructorRef: Constructor<JourneyCurrentState>? = null

  override fun fromJson(reader: JsonReader): JourneyCurrentState {
    var page: Page? = null
    var previousPage: Page? = null
    var moduleId: String? = null
    var moduleIndex: Int? = null
    var itemIndex: Int? = null
    // Every bit starts set, and each optional key that is found clears its own bit (previousPage
    // is bit 1, up to itemIndex at bit 4). The bit for page, bit 0, is never cleared. An explicit
    // JSON null still clears the bit.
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
          // A null page fails here at once, while the other keys accept null.
          page = pageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page", reader)
        }
        1 -> {
          previousPage = previousPageAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          moduleId = moduleIdAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          moduleIndex = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          itemIndex = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffe1 is -1 with bits 1 to 4 cleared. Example: a body with only page and moduleId
    // leaves 0xfffffffb, so the reflective branch runs with bits 1, 3 and 4 still set.
    if (mask0 == 0xffffffe1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return JourneyCurrentState(
          page = page ?: throw Util.missingProperty("page", "page", reader),
          previousPage = previousPage,
          moduleId = moduleId,
          moduleIndex = moduleIndex,
          itemIndex = itemIndex
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<JourneyCurrentState> =
          this.constructorRef ?:
          JourneyCurrentState::class.java.getDeclaredConstructor(Page::class.java,
          Page::class.java, String::class.java, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // The mask tells the constructor which arguments to replace with its own values, and the
      // trailing null fills the marker parameter.
      return localConstructor.newInstance(
          page ?: throw Util.missingProperty("page", "page", reader),
          previousPage,
          moduleId,
          moduleIndex,
          itemIndex,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: JourneyCurrentState?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all five names in a fixed order and hands null values to their adapters unchanged.
    writer.beginObject()
    writer.name("page")
    pageAdapter.toJson(writer, value_.page)
    writer.name("previousPage")
    previousPageAdapter.toJson(writer, value_.previousPage)
    writer.name("moduleId")
    moduleIdAdapter.toJson(writer, value_.moduleId)
    writer.name("moduleIndex")
    nullableIntAdapter.toJson(writer, value_.moduleIndex)
    writer.name("itemIndex")
    nullableIntAdapter.toJson(writer, value_.itemIndex)
    writer.endObject()
  }

  /**
   * 41 is the exact length of the result: 21 for the prefix, 19 for the class name and 1 for the
   * bracket.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("JourneyCurrentState").append(')') }
}
