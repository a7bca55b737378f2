/*
 * Converts SearchHistoryContext to and from a JSON object keyed searchTerm, searchType, position
 * and size. fromJson reads keys in any order into nullable locals, marks each defaulted property
 * it sees in a bit mask and rejects a missing or null searchTerm. It then builds the object
 * directly or through the reflective default-argument constructor. toJson writes the four keys in
 * declaration order.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchHistoryContextJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchHistoryContext>() {
  /**
   * Volatile so a cached constructor is visible across threads; concurrent first reads may each
   * repeat the lookup.
   */
  @Volatile
  private var constructorCache: Constructor<SearchHistoryContext>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("searchTerm",
      "searchType", "position", "size")

  private val searchTermAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "searchTerm")

  private val searchTypeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "searchType")

  /**
   * Shared by position and size, both read and written as Int?.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "position")

  /**
   * 42 is the exact length of "GeneratedJsonAdapter(SearchHistoryContext)".
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SearchHistoryContext").append(')')
  }

  override fun fromJson(reader: JsonReader): SearchHistoryContext {
      var searchTerm: String? = null
      var searchType: String? = null
      var position: Int? = null
      var size: Int? = null
      // Bits 1, 2 and 3 track searchType, position and size; bit 0 stays set because searchTerm
      // has no default.
      var mask = -1
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              -1 -> {
                  // selectName leaves an unknown name unconsumed, so both the name and its value
                  // are skipped.
                  reader.skipName()
                  reader.skipValue()
              }
              0 -> {
                  searchTerm = searchTermAdapter.fromJson(reader)
                  // An explicit JSON null for searchTerm fails here, before the missing-key check
                  // further down.
                  if (searchTerm == null) {
                      throw Util.unexpectedNull("searchTerm", "searchTerm", reader)
                  }
              }
              1 -> {
                  searchType = searchTypeAdapter.fromJson(reader)
                  mask = mask and 0xfffffffd.toInt()
              }
              2 -> {
                  position = integerAdapter.fromJson(reader)
                  mask = mask and 0xfffffffb.toInt()
              }
              3 -> {
                  size = integerAdapter.fromJson(reader)
                  mask = mask and 0xfffffff7.toInt()
              }
          }
      }
      reader.endObject()
      // Equal to 0xfffffff1 only when all three optional keys appeared. With just searchTerm and
      // size, the mask is 0xfffffff7 and the reflective path defaults searchType and position.
      if (mask == 0xfffffff1.toInt()) {
          return SearchHistoryContext(
              searchTerm = searchTerm ?: throw Util.missingProperty("searchTerm", "searchTerm", reader),
              searchType = searchType,
              position = position,
              size = size
          )
      } else {
          val localConstructor = constructorCache
          val constructor: Constructor<SearchHistoryContext> =
              localConstructor ?: SearchHistoryContext::class.java.getDeclaredConstructor(
              String::class.java, String::class.java, Int::class.javaObjectType,
              Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                  constructorCache = it
              }
          // searchTerm is checked again since a missing key leaves it null; the mask and a null
          // marker follow the four values.
          return constructor.newInstance(
              searchTerm ?: throw Util.missingProperty("searchTerm", "searchTerm", reader),
              searchType,
              position,
              size,
              mask,
              null
          )
      }
  }

  override fun toJson(writer: JsonWriter, value_: SearchHistoryContext?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("searchTerm")
      searchTermAdapter.toJson(writer, value_.searchTerm)
      writer.name("searchType")
      searchTypeAdapter.toJson(writer, value_.searchType)
      writer.name("position")
      integerAdapter.toJson(writer, value_.position)
      writer.name("size")
      integerAdapter.toJson(writer, value_.size)
      writer.endObject()
  }
}
