package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [AppDesignSystemConfig].
 *
 * This adapter is not null-safe: writing a null value throws. To make it nullable, call
 * [nullSafe] on it.
 *
 * Unknown names are skipped when reading; only the names listed in the constructor are written.
 *
 * <p>The source class [AppDesignSystemConfig] declares its constructor properties in the following
 * order:
 * <ol>
 *      <li>[AppDesignSystemConfig.bottomNavEnabled]
 * </ol>
 *
 * @see [AppDesignSystemConfig]
 */
public class AppDesignSystemConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<AppDesignSystemConfig>() {
  /**
   * Capacity is the exact output length: "GeneratedJsonAdapter(" is 21 chars, plus 21 for
   * "AppDesignSystemConfig" and 1 for ')', giving 43.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("AppDesignSystemConfig").append(')')
    }

  /**
   * selectName returns the position of a name in this list, so the when branches below depend on
   * this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bottomNavEnabled")

  private val bottomNavEnabledAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "bottomNavEnabled")


  public override fun fromJson(reader: JsonReader): AppDesignSystemConfig {
    var bottomNavEnabled: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here at once rather than being treated as an absent key.
        0 -> bottomNavEnabled = bottomNavEnabledAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("bottomNavEnabled", "bottomNavEnabled", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key throws, because bottomNavEnabled has no default.
    return AppDesignSystemConfig(
        bottomNavEnabled = bottomNavEnabled ?: throw
            Util.missingProperty("bottomNavEnabled", "bottomNavEnabled", reader)
        )
  }

  public override fun toJson(writer: JsonWriter, value_: AppDesignSystemConfig?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bottomNavEnabled")
    bottomNavEnabledAdapter.toJson(writer, value_.bottomNavEnabled)
    writer.endObject()
  }
}
