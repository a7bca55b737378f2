/*
 * Reads and writes InternationalBannerConfigData as a JSON object with four required keys using
 * Moshi. fromJson walks the object once and matches each name against options by index. It fills
 * one nullable local per field and builds the value only after endObject, when every field must be
 * set. toJson writes the same four names in a fixed order. One shared string adapter handles
 * message, buttonTitle and url, and the Boolean adapter handles buttonEnabled.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InternationalBannerConfigDataJsonAdapter(moshi: Moshi) :
        JsonAdapter<InternationalBannerConfigData>() {
    /**
     * The index order here must match the when branches in fromJson: 0 message, 1 buttonTitle, 2
     * buttonEnabled, 3 url.
     */
    private val options: JsonReader.Options =
      JsonReader.Options.of("message", "buttonTitle", "buttonEnabled", "url")

    private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "message")

    private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "buttonEnabled")

    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("InternationalBannerConfigData").append(')')
      }

    override fun fromJson(reader: JsonReader): InternationalBannerConfigData {
      var message: String? = null
      var buttonTitle: String? = null
      var buttonEnabled: Boolean? = null
      var url: String? = null
      reader.beginObject()
      while (reader.hasNext()) {
        // Keys not in options return -1 and are skipped along with their value, so in
        // {"message":"Hi","extra":1,...} the extra key is ignored; a repeated key overwrites the
        // earlier value.
        when (reader.selectName(options)) {
          -1 -> {
            reader.skipName()
            reader.skipValue()
            continue
          }
          // An explicit JSON null throws here, while an absent key is only caught later by
          // missingProperty.
          0 -> message =
              stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
          1 -> buttonTitle =
              stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buttonTitle", "buttonTitle", reader)
          2 -> buttonEnabled =
              booleanAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("buttonEnabled", "buttonEnabled", reader)
          3 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        }
      }
      reader.endObject()
      return InternationalBannerConfigData(
          message = message ?: throw Util.missingProperty("message", "message", reader),
          buttonTitle = buttonTitle ?: throw Util.missingProperty("buttonTitle", "buttonTitle", reader),
          buttonEnabled = buttonEnabled ?: throw Util.missingProperty("buttonEnabled", "buttonEnabled", reader),
          url = url ?: throw Util.missingProperty("url", "url", reader)
      )
    }

    /**
     * Throws on a null value, so callers writing nullable values must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: InternationalBannerConfigData?) {
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("message")
      stringAdapter.toJson(writer, value.message)
      writer.name("buttonTitle")
      stringAdapter.toJson(writer, value.buttonTitle)
      writer.name("buttonEnabled")
      booleanAdapter.toJson(writer, value.buttonEnabled)
      writer.name("url")
      stringAdapter.toJson(writer, value.url)
      writer.endObject()
    }
  }
