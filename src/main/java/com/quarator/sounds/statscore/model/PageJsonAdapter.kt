/*
 * Reads and writes Page as a JSON object with type and pageLabelOverride keys, each handled by an
 * adapter obtained from Moshi. Because pageLabelOverride has a Kotlin default, fromJson records in
 * a bitmask whether that key appeared. If it did not, fromJson builds the object through Page's
 * synthetic defaults constructor, found by reflection and cached.
 */
package com.quarator.sounds.statscore.model

import com.quarator.sounds.statscore.PageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PageJsonAdapter(moshi: Moshi) : JsonAdapter<Page>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "pageLabelOverride")

  private val typeAdapter: JsonAdapter<PageType> = moshi.adapter(PageType::class.java,
      emptySet(), "type")

  private val pageLabelOverrideAdapter: JsonAdapter<PageLabelOverride?> =
      moshi.adapter(PageLabelOverride::class.java, emptySet(), "pageLabelOverride")

  @Volatile
  private var constructorCache: Constructor<Page>? = null

  public override fun fromJson(reader: JsonReader): Page {
    var type: PageType? = null
    var pageLabelOverride: PageLabelOverride? = null
    // All bits start set, meaning every defaulted parameter takes its default; the bit with value
    // 2 stands for pageLabelOverride.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        1 -> {
          pageLabelOverride = pageLabelOverrideAdapter.fromJson(reader)
          // Marks pageLabelOverride as explicitly present
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This equals -3 only after pageLabelOverride was read, so the ordinary constructor receives
    // it directly. JSON holding only type keeps mask0 at -1 and falls through, so Kotlin supplies
    // the null default.
    if (mask0 == 0xfffffffd.toInt()) {
      return Page(
          type = type ?: throw Util.missingProperty("type", "type", reader),
          pageLabelOverride = pageLabelOverride
      )
    }

    // The lookup matches the synthetic signature of both parameters, an int mask and
    // DefaultConstructorMarker. The volatile cache lets later calls reuse it, and concurrent first
    // calls at worst repeat the lookup.
    val localConstructor: Constructor<Page> = this.constructorCache ?: Page::class.java.getDeclaredConstructor(PageType::class.java, PageLabelOverride::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
    return localConstructor.newInstance(
        type ?: throw Util.missingProperty("type", "type", reader),
        pageLabelOverride,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Page?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("pageLabelOverride")
    pageLabelOverrideAdapter.toJson(writer, value_.pageLabelOverride)
    writer.endObject()
  }

  public override fun toString(): String = buildString(26) {
    append("GeneratedJsonAdapter(").append("Page").append(')')
  }
}
