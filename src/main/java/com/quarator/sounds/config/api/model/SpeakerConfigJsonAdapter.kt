/*
 * Maps SpeakerConfig to and from a JSON object with eight required properties: four strings, a
 * boolean, a nested AdditionalButton object and two lists. fromJson accepts the keys in any order,
 * stores each decoded value in its own nullable local and skips unknown keys. After endObject it
 * builds SpeakerConfig, throwing for the first property still null in constructor order. toJson
 * emits the same eight names in declaration order, so a round trip keeps the values but drops
 * unknown keys and the input's key order.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class SpeakerConfigJsonAdapter(moshi: Moshi) : JsonAdapter<SpeakerConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "statsActionName",
      "iconLightUrl", "iconDarkUrl", "enabled", "additionalButton", "speechCommands",
      "helpLinks")

  /**
   * One String adapter serves name, statsActionName, iconLightUrl and iconDarkUrl because they
   * share a type and have no qualifier annotations. The field name passed is the first of them.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "enabled")

  private val additionalButtonAdapter: JsonAdapter<AdditionalButton> =
      moshi.adapter(AdditionalButton::class.java, emptySet(), "additionalButton")

  private val speechCommandsAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "speechCommands")

  /**
   * Each LinkConfig element is decoded by whatever adapter Moshi resolves for that type.
   */
  private val helpLinksAdapter: JsonAdapter<List<LinkConfig>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LinkConfig::class.java),
      emptySet(), "helpLinks")

  public override fun fromJson(reader: JsonReader): SpeakerConfig {
    var name: String? = null
    var statsActionName: String? = null
    var iconLightUrl: String? = null
    var iconDarkUrl: String? = null
    var enabled: Boolean? = null
    var additionalButton: AdditionalButton? = null
    var speechCommands: List<String>? = null
    var helpLinks: List<LinkConfig>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // The numbers 0 through 7 are indexes into options, so the order of names there must match
      // these branches.
      when (reader.selectName(options)) {
      // Here and in every branch below, an explicit JSON null fails at once with
      // Util.unexpectedNull naming that key, and a duplicate key overwrites the earlier value.
      0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
          "name", reader)
      1 -> statsActionName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statsActionName",
          "statsActionName", reader)
      2 -> iconLightUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconLightUrl",
          "iconLightUrl", reader)
      3 -> iconDarkUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconDarkUrl",
          "iconDarkUrl", reader)
      4 -> enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
          "enabled", reader)
      5 -> additionalButton = additionalButtonAdapter.fromJson(reader) ?: throw
          Util.unexpectedNull("additionalButton", "additionalButton", reader)
      6 -> speechCommands = speechCommandsAdapter.fromJson(reader) ?: throw
          Util.unexpectedNull("speechCommands", "speechCommands", reader)
      7 -> helpLinks = helpLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("helpLinks",
          "helpLinks", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the input lacks both enabled and helpLinks, the exception names enabled, because the
    // arguments are checked in the order written.
    return SpeakerConfig(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        statsActionName = statsActionName ?: throw Util.missingProperty("statsActionName",
            "statsActionName", reader),
        iconLightUrl = iconLightUrl ?: throw Util.missingProperty("iconLightUrl", "iconLightUrl",
            reader),
        iconDarkUrl = iconDarkUrl ?: throw Util.missingProperty("iconDarkUrl", "iconDarkUrl",
            reader),
        enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
        additionalButton = additionalButton ?: throw Util.missingProperty("additionalButton",
            "additionalButton", reader),
        speechCommands = speechCommands ?: throw Util.missingProperty("speechCommands",
            "speechCommands", reader),
        helpLinks = helpLinks ?: throw Util.missingProperty("helpLinks", "helpLinks", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: SpeakerConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("statsActionName")
    stringAdapter.toJson(writer, value.statsActionName)
    writer.name("iconLightUrl")
    stringAdapter.toJson(writer, value.iconLightUrl)
    writer.name("iconDarkUrl")
    stringAdapter.toJson(writer, value.iconDarkUrl)
    writer.name("enabled")
    booleanAdapter.toJson(writer, value.enabled)
    writer.name("additionalButton")
    additionalButtonAdapter.toJson(writer, value.additionalButton)
    writer.name("speechCommands")
    speechCommandsAdapter.toJson(writer, value.speechCommands)
    writer.name("helpLinks")
    helpLinksAdapter.toJson(writer, value.helpLinks)
    writer.endObject()
  }

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SpeakerConfig").append(')') }
}
