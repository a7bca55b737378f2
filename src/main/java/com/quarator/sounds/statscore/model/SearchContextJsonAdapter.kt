/*
 * Converts SearchContext to and from a JSON object keyed query, attemptedSearchKey,
 * searchResultCount and pageElementViewed, handing each value to an adapter taken from the Moshi
 * instance. fromJson gathers fields into locals and records in a bit mask which defaulted
 * properties appeared. That mask decides between the plain constructor and the reflective
 * default-argument constructor.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchContextJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchContext>() {
  /**
   * Volatile so a constructor stored by one thread is seen by others; concurrent first reads may
   * each look it up and store the same constructor.
   */
  @Volatile
  private var constructorCache: Constructor<SearchContext>? = null

  /**
   * selectName returns indexes in this order, so it must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("query",
      "attemptedSearchKey", "searchResultCount", "pageElementViewed")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "query")

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "searchResultCount")

  private val pageElementAdapter: JsonAdapter<SearchPageElement?> = moshi.adapter(SearchPageElement::class.java, emptySet(),
      "pageElementViewed")

  /**
   * Capacity 35 is the exact length of "GeneratedJsonAdapter(SearchContext)".
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SearchContext").append(')')
  }

  override fun fromJson(reader: JsonReader): SearchContext {
      var query: String? = null
      var attemptedSearchKey: String? = null
      var searchResultCount: Int? = null
      var pageElementViewed: SearchPageElement? = null
      // All bits start set; bits 1, 2 and 3 are cleared when attemptedSearchKey, searchResultCount
      // or pageElementViewed is read, and bit 0 for query is never touched because query has no
      // default.
      var mask = -1
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              -1 -> {
                  // selectName returns -1 without consuming an unknown name, so the name and then
                  // its value are skipped.
                  reader.skipName()
                  reader.skipValue()
              }
              0 -> query = stringAdapter.fromJson(reader)
              1 -> {
                  attemptedSearchKey = stringAdapter.fromJson(reader)
                  mask = mask and 0xfffffffd.toInt()
              }
              2 -> {
                  searchResultCount = integerAdapter.fromJson(reader)
                  mask = mask and 0xfffffffb.toInt()
              }
              3 -> {
                  pageElementViewed = pageElementAdapter.fromJson(reader)
                  mask = mask and 0xfffffff7.toInt()
              }
          }
      }
      reader.endObject()
      // 0xfffffff1 means all three defaulted keys were present. Input with only query and
      // searchResultCount leaves 0xfffffffb, so the else branch runs with bits 1 and 3 set and
      // those parameters take their defaults.
      if (mask == 0xfffffff1.toInt()) {
          return SearchContext(
              query = query,
              attemptedSearchKey = attemptedSearchKey,
              searchResultCount = searchResultCount,
              pageElementViewed = pageElementViewed
          )
      } else {
          val localConstructor = constructorCache
          val constructor: Constructor<SearchContext> =
              localConstructor ?: SearchContext::class.java.getDeclaredConstructor(
              String::class.java, String::class.java, Int::class.javaObjectType, SearchPageElement::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                  constructorCache = it
              }
          // The trailing null fills the marker parameter.
          return constructor.newInstance(query, attemptedSearchKey, searchResultCount,
              pageElementViewed, mask, null)
      }
  }

  override fun toJson(writer: JsonWriter, value_: SearchContext?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("query")
      stringAdapter.toJson(writer, value_.query)
      writer.name("attemptedSearchKey")
      stringAdapter.toJson(writer, value_.attemptedSearchKey)
      writer.name("searchResultCount")
      integerAdapter.toJson(writer, value_.searchResultCount)
      writer.name("pageElementViewed")
      pageElementAdapter.toJson(writer, value_.pageElementViewed)
      writer.endObject()
  }
}
