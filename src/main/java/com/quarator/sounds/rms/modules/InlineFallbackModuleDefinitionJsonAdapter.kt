/*
 * Reads and writes InlineFallbackModuleDefinition as a JSON object with keys style, id, title and
 * description. fromJson scans the keys in any order into locals and skips unknown ones. Only id
 * must be present and non-null before the constructor is called. toJson emits all four names in a
 * fixed order.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InlineFallbackModuleDefinitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InlineFallbackModuleDefinition>() {
    /**
     * selectName returns the index into this list, which the when branches in fromJson depend on.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("style", "id", "title", "description")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "style")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    override fun toString(): String = "GeneratedJsonAdapter(" + "InlineFallbackModuleDefinition" + ")"

    @Suppress("COMPLEXITY")
    override fun fromJson(reader: JsonReader): InlineFallbackModuleDefinition {
        var style: String? = null
        var moduleId: String? = null
        var title: String? = null
        var description: String? = null
        reader.beginObject()
        // Each unrecognised key costs one skipName and one skipValue, so {"id":"x","extra":[1,2]}
        // reads as id "x" with the other fields null.
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> style = this.nullableStringAdapter.fromJson(reader)
                1 -> { moduleId = this.stringAdapter.fromJson(reader)
                    if (moduleId == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                2 -> title = this.nullableStringAdapter.fromJson(reader)
                3 -> description = this.nullableStringAdapter.fromJson(reader)
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // An object without id, such as {"title":"t"}, fails here even though every other field is
        // optional.
        if (moduleId == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        return InlineFallbackModuleDefinition(
            style,
            moduleId,
            title,
            description
        )
    }

    override fun toJson(writer: JsonWriter, value: InlineFallbackModuleDefinition?) {
        // A null value is rejected rather than written; callers needing JSON null must wrap the
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("style")
        this.nullableStringAdapter.toJson(writer, value.style)
        writer.name("id")
        this.stringAdapter.toJson(writer, value.id)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value.title)
        writer.name("description")
        this.nullableStringAdapter.toJson(writer, value.description)
        writer.endObject()
    }
}
