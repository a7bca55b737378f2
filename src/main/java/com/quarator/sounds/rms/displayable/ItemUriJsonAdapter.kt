/*
 * Reads and writes ItemUri as a JSON object with keys type, id, label and uri, using Moshi's
 * streaming reader and writer. fromJson collects each known key into a local, skips unknown keys,
 * then requires type, label and uri while leaving id optional; toJson writes all four keys in a
 * fixed order.
 */
package com.quarator.sounds.rms.displayable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ItemUriJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ItemUri>() {
    /**
     * selectName returns an index into this list, so the order here must match the numbered
     * branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "id", "label", "uri")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): ItemUri {
        reader.beginObject()
        var _type: String? = null
        var _id: String? = null
        var _label: String? = null
        var _uri: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, and an explicit JSON null for type,
                // label or uri fails at once instead of counting as missing.
                0 -> _type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                // id gets no null check, so both a JSON null and an absent key leave it null.
                1 -> _id = nullableStringAdapter.fromJson(reader)
                2 -> _label = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("label", "label", reader)
                3 -> _uri = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("uri", "uri", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent required keys are only detected after the whole object has been consumed by
        // endObject.
        val type = _type ?: throw Util.missingProperty("type", "type", reader)
        val label = _label ?: throw Util.missingProperty("label", "label", reader)
        val uri = _uri ?: throw Util.missingProperty("uri", "uri", reader)
        return ItemUri(
            type = type,
            id = _id,
            label = label,
            uri = uri
        )
    }

    override fun toJson(writer: JsonWriter, value_: ItemUri?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("label")
        stringAdapter.toJson(writer, value_.label)
        writer.name("uri")
        stringAdapter.toJson(writer, value_.uri)
        writer.endObject()
    }

    /**
     * Capacity 29 is the exact length: 21 characters for the prefix, 7 for ItemUri and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("ItemUri").append(')')
    }
}
