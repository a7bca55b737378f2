/*
 * Converts InternationalStatusData to and from a JSON object whose four keys are all required.
 * Nested values go to Moshi adapters for List<LinkConfig> and AdditionalButtonConfig. fromJson
 * collects each field into a nullable local while reading, so keys may come in any order. It
 * constructs the value only after endObject and throws for any field left unset. toJson emits
 * title, message, links and additionalButtonConfig in that order.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class InternationalStatusDataJsonAdapter(moshi: Moshi) :
        JsonAdapter<InternationalStatusData>() {
    /**
     * These positions are the indexes the when in fromJson switches on, so reordering the names
     * requires reordering the branches.
     */
    private val options: JsonReader.Options =
      JsonReader.Options.of("title", "message", "links", "additionalButtonConfig")

    private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Builds the List<LinkConfig> type at runtime so Moshi can supply a list adapter whose
     * elements are handled by the adapter it has for LinkConfig.
     */
    private val linksAdapter: JsonAdapter<List<LinkConfig>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LinkConfig::class.java), emptySet(), "links")

    private val additionalButtonConfigAdapter: JsonAdapter<AdditionalButtonConfig> =
      moshi.adapter(AdditionalButtonConfig::class.java, emptySet(), "additionalButtonConfig")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("InternationalStatusData").append(')')
      }

    override fun fromJson(reader: JsonReader): InternationalStatusData {
      var title: String? = null
      var message: String? = null
      var links: List<LinkConfig>? = null
      var additionalButtonConfig: AdditionalButtonConfig? = null
      reader.beginObject()
      while (reader.hasNext()) {
        // Unknown keys yield -1 and are skipped with their whole value, including nested objects.
        when (reader.selectName(options)) {
          -1 -> {
            reader.skipName()
            reader.skipValue()
            continue
          }
          0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
          1 ->
              message =
                  stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
          // An empty JSON array is accepted and gives an empty list; only null or an absent key
          // fails.
          2 -> links = linksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links", "links", reader)
          3 ->
              additionalButtonConfig =
                  additionalButtonConfigAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("additionalButtonConfig", "additionalButtonConfig", reader)
        }
      }
      reader.endObject()
      // Fields are checked in declaration order, so if both title and links are absent the error
      // names title.
      return InternationalStatusData(
          title = title ?: throw Util.missingProperty("title", "title", reader),
          message = message ?: throw Util.missingProperty("message", "message", reader),
          links = links ?: throw Util.missingProperty("links", "links", reader),
          additionalButtonConfig = additionalButtonConfig
                  ?: throw Util.missingProperty(
                  "additionalButtonConfig",
                  "additionalButtonConfig",
                  reader
              )
      )
    }

    override fun toJson(writer: JsonWriter, value: InternationalStatusData?) {
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("title")
      stringAdapter.toJson(writer, value.title)
      writer.name("message")
      stringAdapter.toJson(writer, value.message)
      writer.name("links")
      linksAdapter.toJson(writer, value.links)
      writer.name("additionalButtonConfig")
      additionalButtonConfigAdapter.toJson(writer, value.additionalButtonConfig)
      writer.endObject()
    }
  }
