package com.quarator.sounds.config.remote

import Wb.h_2
import Wb.m_2
import Wb.s_2
import Wb.v_2
import Yb.b_2
import java.lang.reflect.Constructor
import java.net.URL

public class HighlightConfigJsonAdapter(moshi: v_2) : h_2<HighlightConfig>() {
  /**
   * The name order sets the when indices 0 to 5 and each field's bit in mask0: index n clears bit
   * n.
   */
  private val options: m_2.a_2 = m_2.a_2.a("enabled", "id", "titleText", "bodyText",
      "actionText", "imageUrlTemplate")

  private val enabledAdapter: h_2<Boolean> =
      moshi.f(Boolean::class.javaPrimitiveType, emptySet(), "enabled")

  private val stringAdapter: h_2<String> =
      moshi.f(String::class.java, emptySet(), "id")

  private val imageUrlTemplateAdapter: h_2<URL?> =
      moshi.f(URL::class.java, emptySet(), "imageUrlTemplate")

  /**
   * The constructor looked up on one thread is then seen by the others. A race only repeats the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<HighlightConfig>? = null

  public override fun a(reader: m_2): HighlightConfig {
    var enabled = false
    reader.l()
    // mask0 starts as all ones, and each field read clears its bit. A bit still set means that
    // field keeps its default.
    var mask0 = -1
    var id: String? = null
    var titleText: String? = null
    var bodyText: String? = null
    var actionText: String? = null
    var imageUrlTemplate: URL? = null
    while (reader.B()) {
      when (reader.D0(options)) {
        0 -> {
          enabled = enabledAdapter.a(reader) ?: throw b_2.x("enabled", "enabled",
              reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          id = stringAdapter.a(reader) ?: throw b_2.x("id", "id", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          titleText = stringAdapter.a(reader) ?: throw b_2.x("titleText", "titleText",
              reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          bodyText = stringAdapter.a(reader) ?: throw b_2.x("bodyText", "bodyText",
              reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          actionText = stringAdapter.a(reader) ?: throw b_2.x("actionText", "actionText",
              reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          // Only imageUrlTemplate accepts null. A null here is stored as it is rather than thrown
          // on.
          imageUrlTemplate = imageUrlTemplateAdapter.a(reader)
          mask0 = mask0 and 32.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.H0()
          reader.I0()
        }
      }
    }
    reader.z()
    // 0xffffffc0 means all six low bits are cleared, so every field was present. If only titleText
    // is missing, bit 2 stays set and the mask is 0xffffffc4.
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
    // a b_2.c parameter, and fills defaults for every set bit.
    val localConstructor: Constructor<HighlightConfig> = this.constructorRef ?:
        HighlightConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, String::class.java,
        String::class.java, String::class.java, String::class.java, URL::class.java, Int::class.javaPrimitiveType,
        b_2.c).also { this.constructorRef = it }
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

  public override fun i(writer: s_2, value_: HighlightConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.r()
    writer.f0("enabled")
    enabledAdapter.i(writer, value_.enabled)
    writer.f0("id")
    stringAdapter.i(writer, value_.id)
    writer.f0("titleText")
    stringAdapter.i(writer, value_.titleText)
    writer.f0("bodyText")
    stringAdapter.i(writer, value_.bodyText)
    writer.f0("actionText")
    stringAdapter.i(writer, value_.actionText)
    writer.f0("imageUrlTemplate")
    imageUrlTemplateAdapter.i(writer, value_.imageUrlTemplate)
    writer.S()
  }

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("HighlightConfig").append(')')
  }
}
