/*
 * Converts ImpressionsConfig to and from JSON with Moshi, reading its single enabled flag.
 * fromJson records in bit 0 of mask0 whether enabled appeared. It builds the object directly when
 * the flag was present, and otherwise calls the Kotlin defaults constructor, found by reflection
 * and cached in constructorRef. toJson writes the flag back.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ImpressionsConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ImpressionsConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enabled")

  private val enabledAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enabled")

  @Volatile
  private var constructorRef: Constructor<ImpressionsConfig>? = null

  public override fun fromJson(reader: JsonReader): ImpressionsConfig {
    var enabled = false
    reader.beginObject()
    // mask0 starts as -1, and reading enabled clears bit 0 to leave 0xfffffffe, so any other value
    // means the field was absent.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected rather than treated as absent, so it never falls
          // back to false.
          enabled = enabledAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled",
              reader)
          mask0 = mask0 and 1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ImpressionsConfig(
          enabled = enabled
      )
    }
    // A missing enabled goes through the Kotlin defaults constructor, which takes the mask and a
    // trailing Util.DEFAULT_CONSTRUCTOR_MARKER value. It is looked up once and then reused.
    val localConstructor: Constructor<ImpressionsConfig> = this.constructorRef ?:
        ImpressionsConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // When mask0 is still -1, the defaults constructor ignores the false passed in and applies the
    // declared default for enabled.
    return localConstructor.newInstance(
        enabled,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ImpressionsConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    enabledAdapter.toJson(writer, value_.enabled)
    writer.endObject()
  }

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ImpressionsConfig").append(')')
  }
}
