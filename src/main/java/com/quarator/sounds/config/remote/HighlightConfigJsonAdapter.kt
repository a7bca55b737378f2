/*
 * Converts HighlightConfig to and from JSON, and lets fields that are absent fall back to the data
 * class defaults. fromJson reads known names into locals and clears one bit of mask0 for each
 * field it sees. The mask then decides between the plain constructor and a reflective defaults
 * constructor, which is looked up once and cached in constructorRef. toJson writes the properties
 * back in declaration order.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.net.URL

public class HighlightConfigJsonAdapter(moshi: Moshi) : JsonAdapter<HighlightConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enabled", "id", "titleText", "bodyText",
      "actionText", "imageUrlTemplate")

  private val enabledAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enabled")

  /**
   * One String adapter is shared by id, titleText, bodyText and actionText, even though it is
   * requested under the name "id".
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")

  private val imageUrlTemplateAdapter: JsonAdapter<URL?> =
      moshi.adapter(URL::class.java, emptySet(), "imageUrlTemplate")

  /**
   * Volatile, so a constructor cached by one thread is seen by the others. If two threads look it
   * up at once, the reflection simply runs twice.
   */
  @Volatile
  private var constructorRef: Constructor<HighlightConfig>? = null

  public override fun fromJson(reader: JsonReader): HighlightConfig {
    var enabled = false
    reader.beginObject()
    // mask0 starts as all ones. Bit n, for n from 0 to 5, marks property n as not yet read, in the
    // same order as the constructor parameters.
    var mask0 = -1
    var id: String? = null
    var titleText: String? = null
    var bodyText: String? = null
    var actionText: String? = null
    var imageUrlTemplate: URL? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          enabled = enabledAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled",
              reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          titleText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titleText", "titleText",
              reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          bodyText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bodyText", "bodyText",
              reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          actionText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actionText", "actionText",
              reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          // Unlike the other fields, a JSON null is accepted here and stored, because
          // imageUrlTemplate is nullable.
          imageUrlTemplate = imageUrlTemplateAdapter.fromJson(reader)
          mask0 = mask0 and 32.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 is -1 with its low six bits cleared, so this holds only when all six fields
    // appeared. For example, JSON with only enabled and id leaves mask0 at 0xfffffffc, which takes
    // the reflective path.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return HighlightConfig(
          enabled = enabled,
          id = id as String,
          titleText = titleText as String,
          bodyText = bodyText as String,
          actionText = actionText as String,
          imageUrlTemplate = imageUrlTemplate
      )
    }
    // Otherwise the Kotlin defaults constructor is used. It takes the fields, then the mask, then
    // a Util.DEFAULT_CONSTRUCTOR_MARKER parameter, and fills defaults for every set bit.
    val localConstructor: Constructor<HighlightConfig> = this.constructorRef ?:
        HighlightConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, String::class.java,
        String::class.java, String::class.java, String::class.java, URL::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter. For each bit still set in mask0, the
    // constructor substitutes that property's declared default, so an id that was never read gets
    // its default instead of the null local.
    return localConstructor.newInstance(
        enabled,
        id,
        titleText,
        bodyText,
        actionText,
        imageUrlTemplate,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: HighlightConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    enabledAdapter.toJson(writer, value_.enabled)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("titleText")
    stringAdapter.toJson(writer, value_.titleText)
    writer.name("bodyText")
    stringAdapter.toJson(writer, value_.bodyText)
    writer.name("actionText")
    stringAdapter.toJson(writer, value_.actionText)
    writer.name("imageUrlTemplate")
    imageUrlTemplateAdapter.toJson(writer, value_.imageUrlTemplate)
    writer.endObject()
  }

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("HighlightConfig").append(')')
  }
}
