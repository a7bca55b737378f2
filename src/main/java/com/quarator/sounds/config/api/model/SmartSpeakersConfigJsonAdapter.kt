/*
 * Reads and writes SmartSpeakersConfig as a JSON object with two required fields: a boolean flag
 * and a list of speaker entries. Decoding puts each field into a nullable local while walking the
 * keys. Each list element goes to the adapter Moshi resolves for SpeakerConfig through the
 * parameterized List type. The object is constructed only after endObject, so the whole JSON
 * object is consumed first. Encoding writes both fields in a fixed order.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class SmartSpeakersConfigJsonAdapter(moshi: Moshi) : JsonAdapter<SmartSpeakersConfig>() {
  /**
   * The branch numbers in fromJson are positions in this list, so reordering or inserting a name
   * must be matched there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("smartSpeakersSettingsEnabled",
      "supportedSpeakers")

  private val smartSpeakersSettingsEnabledAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "smartSpeakersSettingsEnabled")

  private val supportedSpeakersAdapter: JsonAdapter<List<SpeakerConfig>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SpeakerConfig::class.java),
      emptySet(), "supportedSpeakers")

  public override fun fromJson(reader: JsonReader): SmartSpeakersConfig {
    var smartSpeakersSettingsEnabled: Boolean? = null
    var supportedSpeakers: List<SpeakerConfig>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      0 -> smartSpeakersSettingsEnabled = smartSpeakersSettingsEnabledAdapter.fromJson(reader) ?: throw Util.unexpectedNull("smartSpeakersSettingsEnabled",
          "smartSpeakersSettingsEnabled", reader)
      // An explicit null for the list is rejected here, while an empty array [] passes and gives
      // an empty list.
      1 -> supportedSpeakers = supportedSpeakersAdapter.fromJson(reader) ?: throw
          Util.unexpectedNull("supportedSpeakers", "supportedSpeakers", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SmartSpeakersConfig(
        smartSpeakersSettingsEnabled = smartSpeakersSettingsEnabled ?: throw
            Util.missingProperty("smartSpeakersSettingsEnabled", "smartSpeakersSettingsEnabled",
            reader),
        supportedSpeakers = supportedSpeakers ?: throw
            Util.missingProperty("supportedSpeakers", "supportedSpeakers", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: SmartSpeakersConfig?) {
    // Nullable values must go through nullSafe(), which deals with null before this method is
    // reached.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("smartSpeakersSettingsEnabled")
    smartSpeakersSettingsEnabledAdapter.toJson(writer, value.smartSpeakersSettingsEnabled)
    writer.name("supportedSpeakers")
    supportedSpeakersAdapter.toJson(writer, value.supportedSpeakers)
    writer.endObject()
  }

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("SmartSpeakersConfig").append(')') }
}
