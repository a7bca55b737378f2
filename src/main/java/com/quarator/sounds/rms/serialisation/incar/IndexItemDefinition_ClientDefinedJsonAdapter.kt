/*
 * Reads and writes the ClientDefined index item as a JSON object with type, id and title strings.
 * fromJson accepts keys in any order, ignores unknown ones and builds the item only after the
 * object ends. It throws if any of the three is absent or null. toJson writes the same three keys
 * in a fixed order. This variant has no uri, so a uri key in the input is skipped like any other
 * unknown key.
 */
package com.quarator.sounds.rms.serialisation.incar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ## IndexItemDefinition_ClientDefinedJsonAdapter
 *
 * [JsonAdapter] for [IndexItemDefinition.ClientDefined].
 */
class IndexItemDefinition_ClientDefinedJsonAdapter(moshi: Moshi) : JsonAdapter<IndexItemDefinition.ClientDefined>() {

    /**
     * Positions 0, 1 and 2 map to the when branches below, so reordering one without the other
     * would mix the fields up.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "title")

    /**
     * One String adapter is reused for all three fields, though it is requested under the name
     * type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): IndexItemDefinition.ClientDefined {
        reader.beginObject()

        var type: String? = null
        var id: String? = null
        var title: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // For example, {"type":"a","id":"b"} reaches here with title still null and fails on the
        // title check.
        return IndexItemDefinition.ClientDefined(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: IndexItemDefinition.ClientDefined?): Unit {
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

        writer.endObject()

    }

    override fun toString(): String {
        return buildString(55) { append("GeneratedJsonAdapter(").append("IndexItemDefinition.ClientDefined").append(')') }
    }

}
