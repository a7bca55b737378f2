/*
 * Reads and writes a ListSortingOption as a JSON object with "title" and "id" keys. Both value
 * adapters come from Moshi at construction. Keys are matched by their index in a prebuilt options
 * table, and unknown keys are skipped. Only id is mandatory. Title stays null when absent or
 * explicitly null.
 */
package com.quarator.sounds.sorting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ListSortingOptionJsonAdapter(moshi: Moshi) :
    JsonAdapter<ListSortingOption>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "id")

    private val titleAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val idAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): ListSortingOption {
        reader.beginObject()

        var title: String? = null
        var id: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null or absent title is accepted, so {"id":"a","title":null} yields title null
                // and id "a".
                0 -> title = titleAdapter.fromJson(reader)

                // An explicit null id fails here. A missing id fails only after endObject.
                1 -> id = idAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                -1 -> {
                    // Unknown name: skip it and its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return ListSortingOption(
            title = title,
            id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ListSortingOption?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Both names are always emitted. A null title goes through nullValue, so whether "title"
        // appears in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("id")
        idAdapter.toJson(writer, value_.id)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ListSortingOption)"
}
