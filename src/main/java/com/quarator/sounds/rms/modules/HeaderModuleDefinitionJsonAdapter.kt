/*
 * Reads and writes HeaderModuleDefinition as a JSON object with keys style, id, title, description
 * and data. fromJson keeps one local per key while scanning the keys in any order. It then checks
 * that id and data were present and non-null before calling the constructor; style, title and
 * description may be absent or null. toJson writes all five names in a fixed order, using the
 * nullable String adapter for the optional text and the Displayable adapter from the supplied
 * Moshi instance for data.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quarator.sounds.rms.displayable.Displayable

class HeaderModuleDefinitionJsonAdapter(moshi: Moshi) : JsonAdapter<HeaderModuleDefinition>() {
    /**
     * Position in this list is the index selectName returns, so it must match the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("style", "id", "title", "description", "data")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "style")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")
    private val displayableAdapter: JsonAdapter<Displayable> =
        moshi.adapter(Displayable::class.java, emptySet(), "data")

    override fun toString(): String = "GeneratedJsonAdapter(" + "HeaderModuleDefinition" + ")"

    @Suppress("COMPLEXITY")
    override fun fromJson(reader: JsonReader): HeaderModuleDefinition {
        var style: String? = null
        var moduleId: String? = null
        var title: String? = null
        var description: String? = null
        var data: Displayable? = null
        reader.beginObject()
        // A key seen twice overwrites the earlier value, e.g. {"id":"a","id":"b"} yields id "b".
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> style = this.nullableStringAdapter.fromJson(reader)
                1 -> { moduleId = this.stringAdapter.fromJson(reader)
                    // The String adapter can still return null, for example for a JSON null, so a
                    // non-null id is enforced here.
                    if (moduleId == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                2 -> title = this.nullableStringAdapter.fromJson(reader)
                3 -> description = this.nullableStringAdapter.fromJson(reader)
                4 -> { data = this.displayableAdapter.fromJson(reader)
                    if (data == null) {
                        throw Util.unexpectedNull("data_", "data", reader)
                    }
                }
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // Keys never seen leave their locals null; id and data are the required ones, so
        // {"id":"h1"} fails here on data.
        if (moduleId == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (data == null) {
            throw Util.missingProperty("data_", "data", reader)
        }
        return HeaderModuleDefinition(
            style = style,
            id = moduleId,
            title = title,
            description = description,
            data = data
        )
    }

    override fun toJson(writer: JsonWriter, value: HeaderModuleDefinition?) {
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
        writer.name("data")
        this.displayableAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
