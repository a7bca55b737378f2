/*
 * Converts a DisplayableDefinition.DisplayItem to and from a JSON object with Moshi. fromJson
 * collects eight known keys into local variables and then checks type, id, urn and titles as
 * required. The "item" key holds a nested DisplayableDefinition, which is handed to the adapter
 * that Moshi supplies for that type. toJson writes the keys back in a fixed order.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DisplayableDefinition_DisplayItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DisplayableDefinition.DisplayItem>() {
  /**
   * Indexes must stay aligned with the when branches in fromJson. "item" is index 7 and fills the
   * displayableDefinition property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type",
      "id",
      "urn",
      "network",
      "titles",
      "synopses",
      "image_url",
      "item")

  /**
   * Shared by type, id and urn; fromJson turns a null result into an unexpectedNull error.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "type")

  private val networkAdapter: JsonAdapter<NetworkDefinition.DisplayItem?> =
      moshi.adapter(NetworkDefinition.DisplayItem::class.java,
      emptySet(), "network")

  private val titlesAdapter: JsonAdapter<TitlesDefinition.DisplayItem> =
      moshi.adapter(TitlesDefinition.DisplayItem::class.java, emptySet(), "titles")

  private val synopsesAdapter: JsonAdapter<SynopsesDefinition.DisplayItem?> =
      moshi.adapter(SynopsesDefinition.DisplayItem::class.java, emptySet(), "synopses")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "imageUrl")

  /**
   * The nested item is decoded and encoded entirely by this adapter; this class never inspects its
   * contents.
   */
  private val displayableDefinitionAdapter: JsonAdapter<DisplayableDefinition?> =
      moshi.adapter(DisplayableDefinition::class.java, emptySet(), "displayableDefinition")


  /**
   * 55 equals the string length: 21 for the prefix, 33 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("DisplayableDefinition.DisplayItem").append(')') }


  override fun fromJson(reader: JsonReader): DisplayableDefinition.DisplayItem {
    var type: String? = null
    var id: String? = null
    var urn: String? = null
    var network: NetworkDefinition.DisplayItem? = null
    var titles: TitlesDefinition.DisplayItem? = null
    var synopses: SynopsesDefinition.DisplayItem? = null
    var imageUrl: String? = null
    var item: DisplayableDefinition? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // An unlisted key yields -1 and is skipped. A repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
            type = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("type", "type", reader)
        }
        1 -> {
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                reader)
        }
        2 -> {
            urn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urn", "urn",
                reader)
        }
        3 -> network = networkAdapter.fromJson(reader)
        4 -> {
            titles = titlesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titles",
                "titles", reader)
        }
        5 -> synopses = synopsesAdapter.fromJson(reader)
        6 -> imageUrl = nullableStringAdapter.fromJson(reader)
        // item is optional: an absent key and an explicit null both leave it null.
        7 -> item = displayableDefinitionAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing required fields are reported in argument order, type first, only after the whole
    // object has been read.
    return DisplayableDefinition.DisplayItem(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        urn = urn ?: throw Util.missingProperty("urn", "urn", reader),
        network = network,
        titles = titles ?: throw Util.missingProperty("titles", "titles", reader),
        synopses = synopses,
        imageUrl = imageUrl,
        displayableDefinition = item
    )
  }

  override fun toJson(writer: JsonWriter, value: DisplayableDefinition.DisplayItem?) {
    // A null value is refused; nullable output requires nullSafe() around this adapter.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("urn")
    stringAdapter.toJson(writer, value.urn)
    writer.name("network")
    networkAdapter.toJson(writer, value.network)
    writer.name("titles")
    titlesAdapter.toJson(writer, value.titles)
    writer.name("synopses")
    synopsesAdapter.toJson(writer, value.synopses)
    writer.name("image_url")
    nullableStringAdapter.toJson(writer, value.imageUrl)
    // The property is written under "item", the same key fromJson reads it from, so the two
    // methods stay symmetric.
    writer.name("item")
    displayableDefinitionAdapter.toJson(writer, value.displayableDefinition)
    writer.endObject()
  }
}
