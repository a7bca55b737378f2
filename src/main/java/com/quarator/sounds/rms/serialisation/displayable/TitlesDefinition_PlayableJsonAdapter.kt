/*
 * Handles JSON for TitlesDefinition.Playable, the only titles shape with a fourth key,
 * entity_title, bound to entityTitle. Reading keeps each recognised value, ignores unknown names
 * and requires a non-null primary; writing emits primary, secondary, tertiary and entity_title in
 * that order. The nullable String adapter serves all three optional fields.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TitlesDefinition_PlayableJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TitlesDefinition.Playable>() {
  /**
   * Index 3 is entity_title, the snake-case JSON name for entityTitle.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("primary", "secondary", "tertiary",
      "entity_title")

  private val primaryAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "primary")

  private val secondaryAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "secondary")

  override fun fromJson(reader: JsonReader): TitlesDefinition.Playable {
    var primary: String? = null
    var secondary: String? = null
    var tertiary: String? = null
    var entityTitle: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> primary = primaryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primary",
            "primary", reader)
        1 -> secondary = secondaryAdapter.fromJson(reader)
        2 -> tertiary = secondaryAdapter.fromJson(reader)
        // Uses the same nullable adapter as the other optional titles, so entity_title may be
        // absent or null.
        3 -> entityTitle = secondaryAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"primary":"A","entity_title":"B"} yields Playable with primary A, entityTitle B
    // and the other two null.
    return TitlesDefinition.Playable(
        primary = primary ?: throw Util.missingProperty("primary", "primary", reader),
        secondary = secondary,
        tertiary = tertiary,
        entityTitle = entityTitle
    )
  }

  override fun toJson(writer: JsonWriter, value_: TitlesDefinition.Playable?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("primary")
    primaryAdapter.toJson(writer, value_.primary)
    writer.name("secondary")
    secondaryAdapter.toJson(writer, value_.secondary)
    writer.name("tertiary")
    secondaryAdapter.toJson(writer, value_.tertiary)
    // The key written must stay entity_title so that fromJson can read this output back.
    writer.name("entity_title")
    secondaryAdapter.toJson(writer, value_.entityTitle)
    writer.endObject()
  }

  /**
   * 47 is 21 for the prefix, 25 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("TitlesDefinition.Playable").append(')') }
}
