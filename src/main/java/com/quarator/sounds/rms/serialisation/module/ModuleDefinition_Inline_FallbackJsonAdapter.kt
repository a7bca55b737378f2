/*
 * Maps a Fallback module to and from a JSON object with the keys type, id, title and description.
 * fromJson collects values into locals as keys arrive and skips unknown keys. It then requires
 * type and id, and leaves title and description null when they are absent or null. toJson writes
 * the four keys in a fixed order.
 */
package com.quarator.sounds.rms.serialisation.module

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ModuleDefinition_Inline_FallbackJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ModuleDefinition.Inline.Fallback>() {
    /**
     * Positions 0 to 3 match the branch numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "title",
        "description")

    /**
     * Shared by type and id; a null it returns for a JSON null is rejected where it is called.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    override fun toString(): String = "GeneratedJsonAdapter(${"ModuleDefinition.Inline.Fallback"})"

    override fun fromJson(reader: JsonReader): ModuleDefinition.Inline.Fallback {
        var type: String? = null
        var id: String? = null
        var title: String? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key keeps only its last value.
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                2 -> title = nullableStringAdapter.fromJson(reader)
                3 -> description = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Skipping both the name and the value keeps the reader aligned on the next
                    // key for any field not in the options.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"type":"t"} ends here with a missing-property error for id, while
        // {"type":"t","id":null} already fails inside the loop.
        return ModuleDefinition.Inline.Fallback(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title,
            description = description
        )
    }

    override fun toJson(writer: JsonWriter, value_: ModuleDefinition.Inline.Fallback?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }
}
