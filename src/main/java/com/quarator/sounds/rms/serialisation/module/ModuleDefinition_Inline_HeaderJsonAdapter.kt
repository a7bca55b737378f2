/*
 * Maps a Header module to and from a JSON object holding type, id, style, title and a single data
 * item. fromJson gathers values as keys appear and skips unknown ones. Every property except style
 * is required: an explicit null fails inside the loop, and an absent key fails after it. toJson
 * writes the five keys in a fixed order, and the data item goes through the adapter Moshi supplies
 * for DisplayableDefinition.
 */
package com.quarator.sounds.rms.serialisation.module

import com.quarator.sounds.rms.serialisation.displayable.DisplayableDefinition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ModuleDefinition_Inline_HeaderJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ModuleDefinition.Inline.Header>() {
    /**
     * Positions 0 to 4 match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "style",
        "title", "data")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "style")

    /**
     * Unlike in the Display adapter, data here is one object rather than a list.
     */
    private val displayableAdapter: JsonAdapter<DisplayableDefinition> =
        moshi.adapter(DisplayableDefinition::class.java, emptySet(), "data")

    override fun toString(): String = "GeneratedJsonAdapter(${"ModuleDefinition.Inline.Header"})"

    override fun fromJson(reader: JsonReader): ModuleDefinition.Inline.Header {
        var type: String? = null
        var id: String? = null
        var style: String? = null
        var title: String? = null
        var data: DisplayableDefinition? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> style = nullableStringAdapter.fromJson(reader)
                // title is required here and read with the non-null String adapter, so a JSON null
                // throws.
                3 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                // The error reports the Kotlin property data_ for the JSON key data.
                4 -> data = displayableAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"type":"h","id":"1","title":"T"} gets through the loop and throws here for the
        // missing data.
        return ModuleDefinition.Inline.Header(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            style = style,
            title = title ?: throw Util.missingProperty("title", "title", reader),
            data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ModuleDefinition.Inline.Header?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("style")
        nullableStringAdapter.toJson(writer, value_.style)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("data")
        displayableAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
