/*
 * Moshi adapter for AdditionalButton, which has the same three required fields as the config
 * variant: enabled, title and url. fromJson tracks each field in a nullable local, fills it as the
 * matching name appears and skips any other name. It then builds the object only if all three
 * fields were seen. toJson writes enabled, title and url in that order and refuses a null value.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class AdditionalButtonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdditionalButton>() {

  /**
   * The list order determines the indices that selectName returns, and these match the 0, 1 and 2
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enabled", "title", "url")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "enabled")

  /**
   * The same String adapter handles title and url.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun fromJson(reader: JsonReader): AdditionalButton {
    var enabled: Boolean? = null
    var title: String? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
            "enabled", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // For example, {"enabled":false,"extra":1,"title":"a","url":"b"} skips extra here and
          // yields AdditionalButton(false, "a", "b").
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any field still null at this point was never present in the object, so its missingProperty
    // error names that field.
    return AdditionalButton(
        enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: AdditionalButton?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    booleanAdapter.toJson(writer, value.enabled)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("AdditionalButton").append(')')
  }
}
