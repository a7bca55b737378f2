/*
 * Serialises the DisplayableList index item to and from a JSON object of four strings: type, id,
 * title and uri. Reading loops over the object's keys and routes each through the options table to
 * a nullable local. The item is constructed once the object closes. Writing emits the four keys in
 * a fixed order using one String adapter. It mirrors the ClientDefined adapter, with uri added as
 * a fourth required key.
 */
package com.quarator.sounds.rms.serialisation.incar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ## IndexItemDefinition_DisplayableListJsonAdapter
 *
 * [JsonAdapter] for [IndexItemDefinition.DisplayableList].
 */
class IndexItemDefinition_DisplayableListJsonAdapter(moshi: Moshi) : JsonAdapter<IndexItemDefinition.DisplayableList>() {

    /**
     * Index 3 is uri; the order here fixes which when branch each key reaches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "title", "uri")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): IndexItemDefinition.DisplayableList {
        reader.beginObject()

        var type: String? = null
        var id: String? = null
        var title: String? = null
        var uri: String? = null

        while (reader.hasNext()) {
            // An unmatched key yields -1 and is skipped together with its value; a null value for
            // a known key throws at once rather than at the end.
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                3 -> uri = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uri", "uri", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // For example, an object with type, id and title but no uri fails on the uri check.
        return IndexItemDefinition.DisplayableList(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            uri = uri ?: throw Util.missingProperty("uri", "uri", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: IndexItemDefinition.DisplayableList?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("type")
        stringAdapter.toJson(writer, value_.type)

        writer.name("id")
        stringAdapter.toJson(writer, value_.id)

        writer.name("title")
        stringAdapter.toJson(writer, value_.title)

        writer.name("uri")
        stringAdapter.toJson(writer, value_.uri)

        writer.endObject()

    }

    override fun toString(): String {
        return buildString(57) { append("GeneratedJsonAdapter(").append("IndexItemDefinition.DisplayableList").append(')') }
    }

}
