package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [CategoryListConfig].
 *
 * This adapter is not null-safe: writing a null value throws. To make it nullable, call
 * [nullSafe] on it.
 *
 * Unknown names are skipped when reading; only the names listed in the constructor are written.
 *
 * <p>The source class [CategoryListConfig] declares its constructor properties in the following
 * order:
 * <ol>
 *      <li>[CategoryListConfig.enabled]
 * </ol>
 *
 * @see [CategoryListConfig]
 */
public class CategoryListConfigJsonAdapter(moshi: Moshi) : JsonAdapter<CategoryListConfig>() {
  /**
   * 21 chars for "GeneratedJsonAdapter(", 18 for "CategoryListConfig" and 1 for ')' give 40.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CategoryListConfig").append(')')
    }

  private val options: JsonReader.Options = JsonReader.Options.of("enabled")

  private val enabledAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enabled")


  public override fun fromJson(reader: JsonReader): CategoryListConfig {
    var enabled: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for enabled throws. It does not fall back to false.
        0 -> enabled = enabledAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
            "enabled", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent "enabled" key throws missingProperty, since the property has no default.
    return CategoryListConfig(
        enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader)
        )
  }

  public override fun toJson(writer: JsonWriter, value_: CategoryListConfig?) {
    // Writing null throws. Callers that need null must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    enabledAdapter.toJson(writer, value_.enabled)
    writer.endObject()
  }
}
