/*
 * Maps a ControlSelectorDefinition to and from a JSON object with a required id, an optional title
 * and a required data array of SelectionItemDefinition entries. The list adapter is requested from
 * Moshi as a parameterised List type, so each element goes through the element type's own adapter.
 * Required fields are checked for null as they are read and for absence after endObject.
 */
package com.quarator.sounds.rms.serialisation.module

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Generated mapper for [ControlSelectorDefinition]
 */
public class ControlSelectorDefinitionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ControlSelectorDefinition>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "data")

  private val idAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")

  private val titleAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "title")

  /**
   * Building List<SelectionItemDefinition> with Types.newParameterizedType keeps the element type,
   * which List::class.java alone cannot express.
   */
  private val dataAdapter: JsonAdapter<List<SelectionItemDefinition>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SelectionItemDefinition::class.java), emptySet(), "data")

  override fun fromJson(reader: JsonReader): ControlSelectorDefinition {
    reader.beginObject()
    var id: String? = null
    var title: String? = null
    var data_: List<SelectionItemDefinition>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> title = titleAdapter.fromJson(reader)
        // The first argument is the Kotlin property name data_ and the second the JSON key data,
        // so an error for {"data": null} reports both names.
        2 -> data_ = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ControlSelectorDefinition(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title,
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ControlSelectorDefinition?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ControlSelectorDefinition").append(')') }
}
