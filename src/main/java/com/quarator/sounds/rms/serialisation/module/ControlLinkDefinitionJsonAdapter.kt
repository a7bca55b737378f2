/*
 * Maps a ControlLinkDefinition to and from a JSON object with a required id string, an optional
 * title string and a required target object. The target's conversion is left to the
 * ControlLinkTargetDefinition adapter fetched from the same Moshi. fromJson gathers fields into
 * nullable locals, ignores unknown names and checks the required ones only after endObject; toJson
 * writes id, title and target in that order.
 */
package com.quarator.sounds.rms.serialisation.module

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Generated mapper for [ControlLinkDefinition]
 */
public class ControlLinkDefinitionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ControlLinkDefinition>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
      "target")

  private val idAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")

  private val titleAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "title")

  private val targetAdapter: JsonAdapter<ControlLinkTargetDefinition> =
      moshi.adapter(ControlLinkTargetDefinition::class.java, emptySet(), "target")

  override fun fromJson(reader: JsonReader): ControlLinkDefinition {
    reader.beginObject()
    var id: String? = null
    var title: String? = null
    var target: ControlLinkTargetDefinition? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // title is the only field whose null from the adapter is accepted, matching the nullable
        // constructor parameter; a later duplicate key overwrites an earlier one.
        1 -> title = titleAdapter.fromJson(reader)
        2 -> target = targetAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("target", "target", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ControlLinkDefinition(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title,
        target = target ?: throw Util.missingProperty("target", "target", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ControlLinkDefinition?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("title")
    // A null title still has its name written; whether the output then holds an explicit null
    // depends on the writer's serializeNulls setting.
    titleAdapter.toJson(writer, value_.title)
    writer.name("target")
    targetAdapter.toJson(writer, value_.target)
    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ControlLinkDefinition").append(')') }
}
