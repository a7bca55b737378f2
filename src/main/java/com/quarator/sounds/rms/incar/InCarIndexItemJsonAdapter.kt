/*
 * Reads and writes InCarIndexItem as a JSON object, matching keys against a fixed name table and
 * passing values to string adapters from Moshi. Fields collect in locals while the object is
 * scanned; after endObject the required ones are checked and the item is built.
 */
package com.quarator.sounds.rms.incar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InCarIndexItemJsonAdapter(moshi: Moshi) : JsonAdapter<InCarIndexItem>() {

    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "title",
    "uri")

    /**
     * This one adapter serves type, id and title; the name argument only labels lookup errors.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "uri")

    override fun toString(): String {
        return "GeneratedJsonAdapter(InCarIndexItem)"
    }
    override fun fromJson(reader: JsonReader): InCarIndexItem {
        var type: String? = null
        var id: String? = null
        var title: String? = null
        var uri: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A required field that is present but null throws here; one that is absent is
                // caught after the loop.
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                // A null uri is accepted, and an absent uri also stays null, so both cases give
                // the same item.
                3 -> uri = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"type":"a","id":"1"} ends the loop with title still null, so missingProperty
        // is thrown for title.
        return InCarIndexItem(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            uri = uri
        )
    }
    override fun toJson(writer: JsonWriter, value: InCarIndexItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Output key order is fixed as type, id, title, uri, whatever order the input had.
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("uri")
        nullableStringAdapter.toJson(writer, value.uri)
        writer.endObject()
    }
}
