/*
 * Reads and writes PersistedStationMetadata as a JSON object with the fields id, title and
 * imageUrlTemplate. fromJson accepts the fields in any order and skips unknown ones. It requires
 * id and imageUrlTemplate to be present and non-null, while title may be null or missing. toJson
 * rejects a null value and writes the three names in a fixed order.
 */
package com.quarator.sounds.appmetadata.persistable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class PersistedStationMetadataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersistedStationMetadata>() {

  /**
   * Positions in this list become the selectName indices used below: 0 is id, 1 is title and 2 is
   * imageUrlTemplate.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
      "imageUrlTemplate")

  /**
   * This one String adapter decodes and encodes both id and imageUrlTemplate.
   */
  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun fromJson(reader: JsonReader): PersistedStationMetadata {
    var id: String? = null
    var title: String? = null
    var imageUrlTemplate: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> title = titleAdapter.fromJson(reader)
        // imageUrlTemplate goes through idAdapter, so a JSON null triggers the same unexpectedNull
        // check that id gets.
        2 -> imageUrlTemplate = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageUrlTemplate", "imageUrlTemplate", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The presence checks run only after the whole object has been read, so {"id":"a"} loops
    // without error and then fails on imageUrlTemplate with missingProperty.
    return PersistedStationMetadata(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title,
        imageUrlTemplate = imageUrlTemplate ?: throw Util.missingProperty("imageUrlTemplate",
            "imageUrlTemplate", reader))
  }

  override fun toJson(writer: JsonWriter, value: PersistedStationMetadata?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("title")
    titleAdapter.toJson(writer, value.title)
    writer.name("imageUrlTemplate")
    idAdapter.toJson(writer, value.imageUrlTemplate)
    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
    append("GeneratedJsonAdapter(").append("PersistedStationMetadata").append(')')
  }
}
