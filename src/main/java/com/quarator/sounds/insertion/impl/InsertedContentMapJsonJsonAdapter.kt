/*
 * Converts InsertedContentMapJson to and from a JSON object whose only recognised key is "data".
 * Reading walks the object's keys and hands the "data" value to a nested map adapter obtained from
 * Moshi. It skips any other key and builds the result after endObject. Writing emits the single
 * "data" field through the same nested adapter.
 */
package com.quarator.sounds.insertion.impl

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class InsertedContentMapJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InsertedContentMapJson>() {
    /**
     * selectName returns 0 for "data" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val dataAdapter: JsonAdapter<Map<String, InsertedContentJSON>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, InsertedContentJSON::class.java), emptySet(), "data")

    override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("InsertedContentMapJson").append(')') }

    override fun fromJson(reader: JsonReader): InsertedContentMapJson {
        var data: Map<String, InsertedContentJSON>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for "data" fails here, and a repeated "data" key keeps the last
                    // value read.
                    data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)

                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "data" never appeared, construction fails with a missing-property error.
        return InsertedContentMapJson(
            data = data ?: throw Util.missingProperty("data_", "data", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: InsertedContentMapJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
